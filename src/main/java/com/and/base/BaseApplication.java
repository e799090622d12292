package com.and.base;

import android.app.Application;

/**
 * The application class of apps built on this library.
 */
public class BaseApplication extends Application {
}
