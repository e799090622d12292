package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's DriveRouteResult (the SDK isn't served): the drives found
 * between two points.
 */
public class DriveRouteResult {

	private final List<DrivePath> paths;

	DriveRouteResult(List<DrivePath> paths) {
		this.paths = paths;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
