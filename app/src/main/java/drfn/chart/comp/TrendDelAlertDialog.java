package drfn.chart.comp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * Confirmation before deleting the drawn analysis tools, with a choice to delete them for every
 * symbol instead of the current one.
 */
public class TrendDelAlertDialog extends AlertDialog {
    private final CheckBox allDelete;

    public TrendDelAlertDialog(Context context) {
        super(context);
        allDelete = new CheckBox(context);
        allDelete.setText("전체 종목 삭제");
        setView(allDelete);
    }

    public void setTitle(String title) {
        super.setTitle(title);
        setMessage("추세선을 삭제하시겠습니까?");
    }

    public void setYesButton(String text, DialogInterface.OnClickListener l) {
        setButton(BUTTON_POSITIVE, text, l);
    }

    public void setNoButton(String text, DialogInterface.OnClickListener l) {
        setButton(BUTTON_NEGATIVE, text, l);
    }

    /** True when the tools of every symbol are to go. */
    public boolean isAllDelete() {
        return allDelete.isChecked();
    }

    public void setAllDelete(boolean b) {
        allDelete.setChecked(b);
    }
}
