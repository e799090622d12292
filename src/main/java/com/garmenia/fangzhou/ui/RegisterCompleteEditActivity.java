/*
 * Lets the user edit one registration field on its own screen and returns the value to the caller
 * as the activity result. The int extra "flag" (default 1) picks the field: 1 name, 2 gender, 3 ID
 * number, 4 email, 5 height, 6 weight. The flag sets the title, and for gender it swaps the text
 * box for two choices. complete() checks the text against the same flag and, when it passes,
 * returns it under "content" with result code 1. man() and woman() return a fixed gender value,
 * while goBack() returns -1 with no content.
 */
package com.garmenia.fangzhou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.and.base.util.InputCheckUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.utils.IDnumDistinguish;

/**
 * 注册资料--完善---点击Editetext进入输入
 */
public class RegisterCompleteEditActivity extends Activity {

    private EditText et_content;
    private Button btn_right;
    private TextView tv_center;
    private LinearLayout sex;
    /**
     * Field selector read from the launching intent; it stays 1 (the name field) when the extra is
     * absent, and complete() branches on it again.
     */
    int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_edit);
        flag = getIntent().getIntExtra("flag", 1);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_right = (Button) findViewById(R.id.btn_right);
        tv_center = (TextView) findViewById(R.id.tv_center);
        sex = (LinearLayout) findViewById(R.id.sex);

        String title = null;
        // A flag outside 1 to 6 leaves title null, and complete() then handles it like the
        // plain-text branch.
        switch (flag) {
            case 1:
                title = "姓名";
                break;
            case 2:
                title = "性别";
                // Gender is picked by tapping, so the confirm button and the text box are hidden
                // and man() or woman() closes the screen instead of complete().
                btn_right.setVisibility(View.GONE);
                et_content.setVisibility(View.GONE);
                sex.setVisibility(View.VISIBLE);
                break;
            case 3:
                title = "身份证号";
                break;
            case 4:
                title = "邮箱";
                break;
            case 5:
                title = "身高(cm)";
                et_content.setInputType(InputType.TYPE_CLASS_NUMBER);//限制只能输入数字
                // Digits-only input still allows a leading zero, so a watcher is added to strip
                // it; with this input type, Double.parseDouble in complete() receives plain digit
                // strings.
                checkInput();
                break;
            case 6:
                title = "体重(kg)";
                et_content.setInputType(InputType.TYPE_CLASS_NUMBER);//限制只能输入数字
                checkInput();
                break;
        }
        tv_center.setText(title);
    }

    /**
     * Removes the first character whenever it is '0': typing '0' as the first key leaves the box
     * empty, while typing '1' then '0' gives "10".
     */
    private void checkInput() {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only position 0 is checked, so zeros after the first digit, as in "105", are
                // kept.
                if (s != null && s.length() > 0) {
                    if (s.charAt(0) == '0') {
                        s.delete(0, 1);
                        et_content.setText(s);
                    }
                }
            }
        });
    }

    /**
     * Checks the trimmed text according to flag and, when it passes, returns it under "content"
     * with result code 1; a failed check keeps the screen open.
     */
    public void complete(View view) {

        //身份证号码的判断
        if (flag == 3) {
            // The ID check is delegated to IDnumDistinguish, which is also given this activity;
            // when it returns false, this branch shows nothing itself and the screen stays open.
            if(IDnumDistinguish.isValidIDnum(et_content.getText().toString().trim(),this)){
                String content = et_content.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("content", content);
                setResult(1, intent);
                finish();
            }
        } else if (flag == 4) {
            //邮箱号码的判断
            if (InputCheckUtil.checkEmail(et_content.getText().toString().trim())) {
                String content = et_content.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("content", content);
                setResult(1, intent);
                finish();
            } else {
                ToastUtil.toasts(getApplicationContext(), "邮箱地址格式不对");
            }
        } else if (flag == 5) {
            //身高判断
            String content = et_content.getText().toString().trim();
            // An empty height skips the range check and is returned as an empty string. For
            // example, "45" is below 50, so the range message is shown and the method returns,
            // while "170" passes.
            if (!TextUtils.isEmpty(content)) {
                double num = Double.parseDouble(content);
                //判断身高的范围50cm~300cm
                if (num < 50 || num > 300) {
                    ToastUtil.toasts(getApplicationContext(), "身高范围为50cm-300cm");
                    return;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("content", content);
            setResult(1, intent);
            finish();
        } else if (flag == 6) {
            //体重判断
            String content = et_content.getText().toString().trim();
            // Same rule as height with bounds 25 to 300: "20" is rejected, and an empty string is
            // returned unchanged.
            if (!TextUtils.isEmpty(content)) {
                double num = Double.parseDouble(content);
                //判断体重的范围25KG~300KG
                if (num < 25 || num > 300) {
                    ToastUtil.toasts(getApplicationContext(), "体重范围为25KG-300KG");
                    return;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("content", content);
            setResult(1, intent);
            finish();
        } else {
            // Name (flag 1) and any flag not listed above are returned without validation and may
            // be empty.
            String content = et_content.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("content", content);
            setResult(1, intent);
            finish();
        }
    }

    // 返回
    public void goBack(View view) {
        // Result code -1 with an empty intent; every value returned in this class uses code 1, so
        // callers can tell the two apart.
        Intent intent = new Intent();
        setResult(-1, intent);
        finish();
    }

    /**
     * Returns a fixed value without reading et_content; used by the flag 2 layout, where the text
     * box is hidden.
     */
    public void man(View view){
        String content = "男";
        Intent intent = new Intent();
        intent.putExtra("content", content);
        setResult(1, intent);
        finish();
    }

    public void woman(View view){
        String content = "女";
        Intent intent = new Intent();
        intent.putExtra("content", content);
        setResult(1, intent);
        finish();
    }
}
