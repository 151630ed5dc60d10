/*
 * Activates a SIM card through a chain of server calls, each run as a background task. A logged-in
 * user goes straight to loading the available SIM for the stored phone and ID number. A guest
 * first fills in both fields, which check() validates and loadCheckPhone verifies before the same
 * load runs. When a SIM is found, the activate button is rewired to a confirmation dialog whose
 * text depends on the SIM type; confirming calls activateSIM, which opens SIMResultActivity and
 * closes this screen on success. The phone, idCard, simNo, type and dialogContent fields carry
 * state between these steps.
 */
package com.valvalio.mobile.personal.client.service.activity.deal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.eve.util.IdcardValidator;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.deal.impl.ActivateSIMSvcImpl;
import com.valvalio.mobile.personal.client.service.svc.pay.impl.YSPaySvcImpl;
import com.valvalio.mobile.personal.util.NumUtil;
import com.valvalio.mobile.personal.widget.CommonTitleView;
import com.valvalio.mobile.personal.widget.CustomDialog;
import com.valvalio.mobile.personal.widget.CustomDialog.CustomDialogListener;

/**
 * SIM卡激活
 */
public class ActivateSIMActivity extends HDBaseActivity implements OnClickListener {

    // 开户号码
    private String phone;

    // 证件号码
    private String idCard;

    // SIM卡卡号
    private String simNo;

    // SIM卡类型
    private String type;

    // 开户号码输入
    private EditText mEditTextPhone;

    // 证件号码输入
    private EditText mEditTextCard;

    // 现有SIM卡卡号
    private TextView mTextViewSIM;

    // SIM卡号布局
    private LinearLayout mLinearLayoutSIM;

    // 输入框布局
    private LinearLayout mLinearLayoutEdit;

    // 激活按钮
    private Button activateBtn;

    // 确认对话框内容
    private String dialogContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call here or in init(), otherwise every
        // lookup returns null.
        this.setContentView(R.layout.activate_sim);
        CommonTitleView title = (CommonTitleView) this.findViewById(R.id.title);
        title.setTitle("SIM卡激活");
        // Shows the title bar's back area and routes its clicks to onClick, which finishes the
        // screen.
        this.findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
        this.findViewById(R.id.title_left_linear).setOnClickListener(this);
        init();

    }

    /**** 初始化页面信息 ****/
    private void init() {
        // 初始化界面组件
        mEditTextPhone = (EditText) this.findViewById(R.id.activate_phone);
        mEditTextCard = (EditText) this.findViewById(R.id.activate_card);
        mTextViewSIM = (TextView) this.findViewById(R.id.avaiable_sim);
        activateBtn = (Button) findViewById(R.id.btn_activate_confirm);
        mLinearLayoutEdit = (LinearLayout) this.findViewById(R.id.edit_lay);
        mLinearLayoutSIM = (LinearLayout) this.findViewById(R.id.avaiable_sim_lay);
        // This listener is only a placeholder: onClick has no case for the activate button, so a
        // click does nothing until a branch below or a successful SIM load installs another
        // listener.
        activateBtn.setOnClickListener(this);
        // 用户为空说明未登录
        if (HDApplication.user == null) {
            mLinearLayoutSIM.setVisibility(View.GONE);
            mLinearLayoutEdit.setVisibility(View.VISIBLE);
            activateBtn.setText("确定");
            // Replaces the listener set above, so for a guest the first click only validates and
            // verifies the number; the activation listener is installed later by loadAvailableSIM.
            activateBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (check()) {
                        loadCheckPhone();
                    }
                }
            });
        } else {
            // 用户已登录，直接取登录用户的号码和证件号
            mLinearLayoutSIM.setVisibility(View.VISIBLE);
            mLinearLayoutEdit.setVisibility(View.GONE);
            // A logged-in user's stored phone and certificate number are used as they are, without
            // check(), and are the values loadAvailableSIM sends.
            phone = HDApplication.user.phoneNum;
            idCard = HDApplication.user.certNo;
            activateBtn.setText("激活");
            loadAvailableSIM();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the title back area is handled; activate-button clicks that reach this method fall
        // into default and are ignored.
        switch (view.getId()) {
        case R.id.title_left_linear:
            finish();
            break;
        default:
            break;
        }
    }

    // 用户未登录校验开户号码
    private void loadCheckPhone() {
        // Second step for a guest. A successful phone check leads to the available-SIM lookup, and
        // a failure shows the server message. A null result only dismisses the progress dialog and
        // leaves the screen unchanged.
        new EveAsyncTask(null) {

            @Override
            protected void onPreExecute() {
                startProgressDialogSmall();
            }

            @Override
            protected void onPostExecute(Object data) {
                stopProgressDialogSmall();
                HDJSONBean json = (HDJSONBean) data;
                if (json != null) {
                    if (json.isSuccess()) {
                        loadAvailableSIM();
                    } else {
                        Toast.makeText(ActivateSIMActivity.this, json.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected Object doInBackground() throws HttpException {
                HDJSONBean json;
                YSPaySvcImpl svc = new YSPaySvcImpl();
                // Reads the field at run time rather than a saved copy, so it uses the text that
                // check() just validated.
                json = svc.checkPhone(mEditTextPhone.getText().toString().trim());
                return json;
            }

        }.execute();
    }

    /**
     * 激活SIM卡
     * 
     * @param flag 是否显示进度框
     */
    private void activateSIM(final boolean flag) {
        // flag only controls the progress dialog, and the result handling is the same either way;
        // the one shown call passes true.
        new EveAsyncTask(null) {

            @Override
            protected void onPreExecute() {
                if (flag) {
                    startProgressDialogSmall();
                }
            }

            @Override
            protected void onPostExecute(Object data) {
                if (flag) {
                    stopProgressDialogSmall();
                }
                HDJSONBean json = (HDJSONBean) data;
                if (json != null) {
                    if (json.isSuccess()) {

                        // On success, the result screen opens with flag=true and this activity
                        // finishes, so going back from the result does not return here.
                        Intent i = new Intent(ActivateSIMActivity.this, SIMResultActivity.class);
                        i.putExtra("flag", true);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(ActivateSIMActivity.this, json.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected Object doInBackground() throws HttpException {
                // A guest's number comes from the edit box, which is hidden by now but still keeps
                // its text; a logged-in user's number comes from the session.
                if (HDApplication.user == null) {
                    phone = mEditTextPhone.getText().toString().trim();
                } else {
                    phone = HDApplication.user.phoneNum;
                }
                HDJSONBean json = new ActivateSIMSvcImpl().activateSIM(phone);
                return json;
            }

        }.execute();
    }

    // 加载可用SIM卡信息
    private void loadAvailableSIM() {
        // Called from init for a logged-in user, and after a successful phone check for a guest.
        new EveAsyncTask(null) {

            @Override
            protected void onPreExecute() {
                startProgressDialogSmall();
            }

            @Override
            protected void onPostExecute(Object data) {
                stopProgressDialogSmall();
                HDJSONBean json = (HDJSONBean) data;
                if (json != null) {
                    if (json.isSuccess()) {
                        // Switches the guest path from the input section to the SIM section; for a
                        // logged-in user this is already the state set in init.
                        mLinearLayoutSIM.setVisibility(View.VISIBLE);
                        mLinearLayoutEdit.setVisibility(View.GONE);
                        // 可用SIM号不为空
                        if (json.getData() != null && !json.getData().isEmpty()) {
                            simNo = (String) json.getData().get("simNo");
                            mTextViewSIM.setText(simNo);
                            type = (String) json.getData().get("type");
                            activateBtn.setText("激活");
                            // type "1" chooses the new-card prompt; any other value, including
                            // null when the key is absent, chooses the card-replacement prompt.
                            if ("1".equals(type)) {
                                dialogContent = "请确认是否激活新卡？";
                            } else {
                                dialogContent = "请确认是否补换卡？";
                            }
                            // Installed only here, so confirmation and activation are reachable
                            // only after a SIM number has been loaded; each click builds a new
                            // dialog.
                            activateBtn.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    CustomDialog customDialog = new CustomDialog(ActivateSIMActivity.this,
                                            R.style.dialog);
                                    customDialog.show();
                                    customDialog.setTitleMessage("温馨提示");
                                    customDialog.setButtonOneClick("确定", new CustomDialogListener() {

                                        @Override
                                        public void onClick() {
                                            activateSIM(true);
                                        }
                                    });
                                    // Cancel does nothing here beyond whatever CustomDialog itself
                                    // does on a button press.
                                    customDialog.setButtonSecondClick("取消", new CustomDialogListener() {

                                        @Override
                                        public void onClick() {

                                        }
                                    });
                                    customDialog.setDialogContent1(dialogContent);
                                }
                            });
                        } else {
                            mTextViewSIM.setText("暂无可以激活的SIM卡号");
                            activateBtn.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(ActivateSIMActivity.this, json.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected Object doInBackground() throws HttpException {
                // For a logged-in user, phone and idCard were set in init and are kept; a guest's
                // values are read from the inputs.
                if (HDApplication.user == null) {
                    phone = mEditTextPhone.getText().toString().trim();
                    idCard = mEditTextCard.getText().toString().trim();
                }
                HDJSONBean json = new ActivateSIMSvcImpl().availableSIM(phone, idCard);
                return json;
            }

        }.execute();
    }

    /** 页面非空校验 */
    private boolean check() {
        // Checks run in a fixed order and stop at the first failure, so only one toast appears:
        // empty phone, phone format, empty ID, ID validity. For example, an empty phone field
        // together with an empty ID field reports only the phone message.
        boolean result = false;

        if (TextUtils.isEmpty(mEditTextPhone.getText().toString().trim())) {
            Toast.makeText(this, "请输入开户号码", Toast.LENGTH_SHORT).show();
        } else if (!NumUtil.isPhoneNum(mEditTextPhone.getText().toString().trim())) {
            Toast.makeText(this, "请输入11位开户号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEditTextCard.getText().toString().trim())) {
            Toast.makeText(this, "请输入证件号码", Toast.LENGTH_SHORT).show();
        } else if (!IdcardValidator.isValidatedAllIdcard(mEditTextCard.getText().toString().trim())) {
            Toast.makeText(this, "证件号码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }
}
