package org.npci.upi.security.services;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the NPCI common library's credential screen (not served here): one field per credential in
 * the "CredAllowed" controls (its subtype is the field's tag), "Submit" sends the credBlocks, back or "Cancel"
 * sends an error.
 */
public class CredentialActivity extends Activity {
    private final List<EditText> fields = new ArrayList<>();
    private final List<JSONObject> controls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        info.setText(getIntent().getStringExtra("payInfo"));
        layout.addView(info);
        try {
            JSONArray allowed = new JSONObject(getIntent().getStringExtra("controls")).getJSONArray("CredAllowed");
            for (int i = 0; i < allowed.length(); i++) {
                JSONObject control = allowed.getJSONObject(i);
                EditText field = new EditText(this);
                field.setHint("Enter " + control.getString("subtype") + " (" + control.optString("dLength") + " digits)");
                field.setTag(control.getString("subtype"));
                field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                layout.addView(field);
                fields.add(field);
                controls.add(control);
            }
        } catch (JSONException e) {
            sendError("L05", "Invalid controls");
            return;
        }
        Button submit = new Button(this);
        submit.setText("Submit");
        submit.setTag("submit");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setTag("cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layout.addView(submit);
        layout.addView(cancel);
        setContentView(layout);
    }

    private void submit() {
        HashMap<String, String> credBlocks = new HashMap<>();
        try {
            for (int i = 0; i < fields.size(); i++) {
                JSONObject control = controls.get(i);
                String value = fields.get(i).getText().toString();
                if (value.length() != control.optInt("dLength", value.length()) || value.isEmpty()) {
                    fields.get(i).setError("Enter " + control.optInt("dLength") + " digits");
                    return;
                }
                JSONObject data = new JSONObject();
                data.put("code", getIntent().getStringExtra("keyCode"));
                data.put("ki", "20150822");
                data.put("encryptedBase64String", Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                JSONObject block = new JSONObject();
                block.put("type", control.getString("type"));
                block.put("subType", control.getString("subtype"));
                block.put("data", data);
                credBlocks.put(control.getString("subtype"), block.toString());
            }
        } catch (JSONException e) {
            sendError("L05", e.getMessage());
            return;
        }
        Bundle result = new Bundle();
        result.putSerializable("credBlocks", credBlocks);
        deliver(result);
    }

    @Override
    public void onBackPressed() {
        sendError("USER_ABORTED", "User cancelled");
    }

    private void sendError(String code, String text) {
        Bundle result = new Bundle();
        try {
            result.putString("error", new JSONObject().put("errorCode", code).put("errorText", text).toString());
        } catch (JSONException ignored) {
        }
        deliver(result);
    }

    private void deliver(Bundle result) {
        CLRemoteResultReceiver receiver = CLServices.pendingReceiver;
        CLServices.pendingReceiver = null;
        if (receiver != null) receiver.send(0, result);
        finish();
    }
}
