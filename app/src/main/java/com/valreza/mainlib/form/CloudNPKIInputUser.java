/*
 * Form that runs the base event handling and then watches one form and component pair for a
 * parameter holding certificate data. When the parameter contains one marker, marker strings are
 * stripped and the rest is parsed as JSON, and a serial key, a permission and an expiry date go to
 * the cloud certificate manager's acceptor. When it contains another marker, the form closes
 * instead. Any parse failure is printed and dropped, so the form stays open.
 */
package com.valreza.mainlib.form;

import android.app.Activity;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.security.CertManagerCloud;
import com.ixlevia.main.FormState;
import com.ixlevia.main.XmlJsonConverter;
import com.lanvatix.engine.parser.TBXML;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CloudNPKIInputUser extends FormManager {
    public CloudNPKIInputUser(Activity activity, FormManager parentForm, TBXML tbxml) {
        super(activity, parentForm, tbxml);
    }

    @Override
    public void fireEvent(final String formId, final String componentId, String functionName, String param) {
        super.fireEvent(formId, componentId, functionName, param);

        if (FormState.decode((Object) "").equals(formId) && XmlJsonConverter.decode("").equals(componentId)) {
            // The first marker test wins, so a parameter that passes both is consumed and the form
            // is not closed.
            if(param.contains(FormState.decode((Object) ""))) {
                param = param.replace(XmlJsonConverter.decode(""), "")
                        .replace(FormState.decode((Object) ""), "").replace(XmlJsonConverter.decode(""), "");
                consumeCertJson(param);
            } else if(param.contains(FormState.decode((Object) "")))  {
                closeForm();
            }
		}
	}

    private void consumeCertJson(String jsonStr) {
        try {
            JSONObject data = new JSONObject(jsonStr.replace(XmlJsonConverter.decode("")  ,""));
            String serialKey = data.optString(FormState.decode((Object) ""));
            String permission = data.optString(XmlJsonConverter.decode(""));
            String termString = data.optString(FormState.decode((Object) ""));
            SimpleDateFormat format = new SimpleDateFormat(XmlJsonConverter.decode(""));
            // optString gives an empty string for a missing key, so a missing or malformed term
            // makes parse throw ParseException and the acceptor is never called.
            Date expiry = format.parse(termString);

            CertManagerCloud cloud = CertManagerCloud.getInstance(getActivity());
            cloud.acceptor.consume(serialKey, permission, expiry, null, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
