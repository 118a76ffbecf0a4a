package com.valreza.mainlib.job;

import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.AppLinkInfo;
import com.valreza.corelib.shared.data.SSOInfoData;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.AxisUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.view.dialog.MessageDialog;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.ixlevia.main.DataStore;
import com.ixlevia.main.ServiceResult;
import com.ixlevia.main.TreeNode;
import com.ixlevia.main.XmlJsonConverter;

public class AppLinkLoginJob extends BaseJob
{
    private BaseJob.JobLoginType loginType;
    private BaseJob previousJob;
    private int state;
    ServiceResult result = new ServiceResult();
    
    private String replaceMessageText(String replace) {
        final String decodeString = TreeNode.transformChars("");
        if (replace.indexOf(decodeString) >= 0) {
            replace = replace.replace(XmlJsonConverter.unscramble(""), decodeString);
        }
        return replace;
    }
    
    private void processAppLink() {
        final AppLinkInfo appLinkInfo = SSOInfoData.getAppLinkInfo();
        DataStore.getInstance().put(XmlJsonConverter.unscramble(""), "");
        DataStore.getInstance().put(TreeNode.transformChars(""), "");
        final String value = appLinkInfo.getValue(XmlJsonConverter.unscramble(""));
        final String value2 = appLinkInfo.getValue(TreeNode.transformChars(""));
        final String value3 = appLinkInfo.getValue(XmlJsonConverter.unscramble(""));
        final String value4 = appLinkInfo.getValue(TreeNode.transformChars(""));
        final String value5 = appLinkInfo.getValue(XmlJsonConverter.unscramble(""));
        final String value6 = appLinkInfo.getValue(TreeNode.transformChars(""));
        final String value7 = appLinkInfo.getValue(XmlJsonConverter.unscramble(""));
        if (value5 != null && value5.trim().length() > 0) {
            LinkData.setData(TreeNode.transformChars(""), value5);
        }
        final int currentJobId = JobManager.getInstance().getCurrentJobId();
        if (SSOInfoData.isLoginPass() && currentJobId != 10) {
            DWSmartBaseActivity.getInstance().setScreenInfoLinkage(1, value2, value3, value4, value6, value7);
            this.setResult(0);
            return;
        }
        if (SSOInfoData.getUserLoginType() == 7) {
            this.loginType = BaseJob.JobLoginType.CERTIFICATE;
            final String value8;
            final String value9;
            try {
                value8 = appLinkInfo.getValue(XmlJsonConverter.unscramble(""));
                value9 = appLinkInfo.getValue(TreeNode.transformChars(""));
            }
            catch (Exception ex) {
                this.showMessageDialog(XmlJsonConverter.unscramble(""));
                this.setResult(3);
                return;
            }
            if (value8 == null || value8.length() == 0) {
                this.showMessageDialog(TreeNode.transformChars(""));
                this.setResult(3);
                return;
            }
            final byte[] array = new byte[8192];
            final int fullSignedData = AxisUtil.getFullSignedData(this.getContext(), value.getBytes(), array, value8, value9, false);
            if (fullSignedData >= 0) {
                SessionInfo.getInstance().setCertDN(value8);
                SessionInfo.getInstance().setCertPwd(value9);
                DataStore.getInstance().put(TreeNode.transformChars(""), value);
                DataStore.getInstance().put(XmlJsonConverter.unscramble(""), value9);
            }
            else {
                String s;
                if (fullSignedData == -3) {
                    s = TreeNode.transformChars("");
                }
                else if (fullSignedData == -1) {
                    s = XmlJsonConverter.unscramble("");
                }
                else {
                    s = XmlJsonConverter.unscramble("");
                }
                this.showMessageDialog(s);
                this.setResult(3);
                return;
            }
        }
        else {
            this.loginType = BaseJob.JobLoginType.GENERAL;
            DataStore.getInstance().put(TreeNode.transformChars(""), value);
            DataStore.getInstance().put(XmlJsonConverter.unscramble(""), appLinkInfo.getValue(TreeNode.transformChars("")));
        }
        DWSmartBaseActivity.getInstance().setScreenInfoLinkage(1, value2, value3, value4, value6, value7);
        this.setResult(0);
    }
    
    private void showMessageDialog(final String message) {
        final MessageDialog messageDialog = new MessageDialog(this.getContext());
        messageDialog.setTitle(SystemUtil.getAppName());
        messageDialog.setMessage(this.replaceMessageText(message));
        messageDialog.setNeutralButton(XmlJsonConverter.unscramble(""), new DismissClickListener(this));
        messageDialog.show();
    }
    
    @Override
    public void onExecute() {
        this.previousJob = (BaseJob)this.result.detail;
        this.processAppLink();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        this.setName(TreeNode.transformChars(""));
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
}
