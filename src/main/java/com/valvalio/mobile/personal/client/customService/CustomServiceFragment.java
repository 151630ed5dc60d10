/*
 * Customer-service tab whose view has two tappable rows: one opens QAIndexActivity for common
 * questions, and the other offers a phone call. Tapping the call row shows a two-button dialog
 * with the service text and the number from the online_call string resource. Confirming dials
 * whatever text the online_phone view holds, while cancelling runs an empty listener. Both rows
 * are routed through onClick by view id.
 */
package com.valvalio.mobile.personal.client.customService;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvalio.mobile.eve.device.Phone;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.customService.qa.QAIndexActivity;
import com.valvalio.mobile.personal.widget.CustomDialog;

/**
 * 客服服务
 */
public class CustomServiceFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = CustomServiceFragment.class.getSimpleName();

    private TextView onlinePhone;
    private LinearLayout callLay;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.custom_service, container, false);
        callLay = (LinearLayout) view.findViewById(R.id.online_call_lay);
        onlinePhone = (TextView) view.findViewById(R.id.online_phone);
        callLay.setOnClickListener(this);
        view.findViewById(R.id.QA_lay).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.QA_lay:
                startActivity(new Intent(getActivity(), QAIndexActivity.class));
                break;
            case R.id.online_call_lay:
                // Built on the host activity, so this click must happen while the fragment is
                // attached.
                CustomDialog customDialog = new CustomDialog(getActivity(), R.style.dialog);
                customDialog.show();
                customDialog.setDialogContent1("蓝山通信客服电话");
                customDialog.setDialogContent2(getResources().getString(R.string.online_call));
                customDialog.setButtonOneClick("确定", new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onClick() {
                        Phone phone = new Phone(getActivity());
                        // The number is read at tap time, so it follows whatever online_phone
                        // currently displays.
                        phone.call(onlinePhone.getText().toString());
                    }
                });
                customDialog.setButtonSecondClick("取消", new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onClick() {
                    }
                });
            default:
                break;
        }
    }
}
