/*
 * Collects a phone number and password, and when both pass the InputCheckUtil checks it opens
 * VerificationActivity for a result with them as extras; otherwise it shows a toast. isOk stores
 * the trimmed text in the phoneNumber and password fields, which nextStep then forwards, so isOk
 * must run before the extras are put. When the verification screen returns result code 17171 for
 * request 15151, this screen closes as well.
 */
package com.garmenia.fangzhou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.search.util.InputCheckUtil;

public class VerifyInviteActivity extends Activity {

    private EditText mEtPhoneNumber;
    private EditText mEtPassword;
    private String password;
    private String phoneNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vifity_register);
        find();
    }

    private void find(){
        mEtPhoneNumber = (EditText)findViewById(R.id.et_username);
        mEtPassword = (EditText)findViewById(R.id.et_password);
    }

    /**
     * Function Name:nextStep
     * Description:下一步，进入验证页面
     *
     * @param view
     */
    public void nextStep(View view){
        // isOk also refreshes the fields read on the next lines, so the extras always hold the
        // values that were just checked.
        if(isOk() == true){
            Intent intent = new Intent(this,VerificationActivity.class);
            intent.putExtra("phoneNumber",phoneNumber);
            intent.putExtra("password",password);
            // The request code 15151 is the one matched in onActivityResult.
            startActivityForResult(intent, 15151);

        }else {
            Toast.makeText(this, "请正确填写用户名与密码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Function Name:isOk
     * Description:判断用户名与密码
     * @return
     */
    private boolean isOk() {
        phoneNumber = mEtPhoneNumber.getText().toString().trim();
        password = mEtPassword.getText().toString().trim();
        return InputCheckUtil.isPhoneNumberValid(phoneNumber) && InputCheckUtil.isPsdValid(password);
    }

    public void goBack(View view){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 15151:
                // Any other result code, such as a plain back press, leaves this screen open so
                // the user can edit the input.
                if(resultCode == 17171){
                    finish();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
