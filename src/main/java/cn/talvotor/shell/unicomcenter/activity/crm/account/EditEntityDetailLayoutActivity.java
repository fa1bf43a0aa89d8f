/*
 * Lets the user edit the field layout of the entity named by the "entityName" extra, and closes at
 * once with an error toast when that extra is missing or empty. On save, the current layout is
 * serialized to JSON and written through FileManager as a file named after the entity. The entity
 * id and page status are then handed back as the result so the caller can reopen the same record.
 * Back leaves without setting a result.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.LayoutCallbackHandler;
import cn.talvotor.shell.unicomcenter.activity.SelectableFieldLayoutActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class EditEntityDetailLayoutActivity extends SelectableFieldLayoutActivity {
    private String _entityName;
    private String _entityId;
    private String _pageStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        _entityName = intent.getStringExtra("entityName");

        if (_entityName == null || _entityName.equals("")) {
            DialogUtil.showToast(this,R.string.app_error_can_not_load_page);
            goBackToFrontActivity();
            return;
        }

        _entityId = intent.getStringExtra("entityId");
        _pageStatus = intent.getStringExtra("pageStatus");

        buildEditableLayout(this, _entityName, new LayoutCallbackHandler() {
            @Override
            public void handleLayout(View entityLayout) {
                setOnSaveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: entity "Contact" is written to "ContactEditableLayout.json",
                        // replacing any earlier save for that entity name.
                        FileManager.instance().saveTextFileToSDCard(String.format("%sEditableLayout.json", _entityName), JsonHelper.objectToJson(_currentLayout));
                        DialogUtil.showToast(EditEntityDetailLayoutActivity.this, R.string.save_data_success);
                        Intent toIntent = new Intent();
                        // The id is added only when non-empty, while pageStatus is always added,
                        // even when null.
                        if(_entityId != null && !_entityId.equals("")){
                            toIntent.putExtra("entityId",_entityId);
                        }
                        toIntent.putExtra("pageStatus",_pageStatus);

                        // The caller recognises a saved layout by this result code. A back press
                        // returns without it.
                        setResult(RequestResultCodes.EDITENTITYDETAILACTIVITY_RESULT_CODE, toIntent);
                        goBackToFrontActivity();
                    }
                });

                setOnBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBackToFrontActivity();
                    }
                });
            }
        });

    }
}
