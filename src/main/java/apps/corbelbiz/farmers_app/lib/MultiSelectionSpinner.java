package apps.corbelbiz.farmers_app.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose click opens a dialog with check boxes. The closed spinner shows the picked
 * items joined by commas, or its title when none is picked; pressing OK reports the picks to the
 * listener with the type it was registered with.
 */
public class MultiSelectionSpinner extends AppCompatSpinner {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices, int type);

        void selectedStrings(List<String> strings, int type);

        /** True when item i stands for every item, so checking it clears the other checks. */
        boolean selectedItemisAll(int i);
    }

    private String[] items = new String[0];
    private boolean[] selection = new boolean[0];
    private String title;
    private OnMultipleItemsSelectedListener listener;
    private int type;
    private final ArrayAdapter<String> simpleAdapter;

    public MultiSelectionSpinner(Context context) {
        this(context, null);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        simpleAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        // The adapter only ever holds one row, the summary text shown in the closed spinner.
        super.setAdapter(simpleAdapter);
    }

    public void setTitleinfo(String title) {
        this.title = title;
    }

    public void setListener(OnMultipleItemsSelectedListener listener, int type) {
        this.listener = listener;
        this.type = type;
    }

    /** Replaces the items, none checked. */
    public void setItems(List<String> list) {
        items = list.toArray(new String[0]);
        // Old picks are dropped because indices into the old list would not match the new one.
        selection = new boolean[items.length];
        showSelection();
    }

    /** Opens the check-box dialog; the picks take effect only when OK is pressed. */
    @Override
    public boolean performClick() {
        // The dialog edits a copy, so Cancel or dismissing leaves the selection as it was.
        final boolean[] checked = selection.clone();
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> {
                    checked[which] = isChecked;
                    // Only checking the all item clears the others; checking another item
                    // afterwards leaves the all item checked.
                    if (isChecked && listener != null && listener.selectedItemisAll(which)) {
                        for (int i = 0; i < checked.length; i++) {
                            if (i != which && checked[i]) {
                                checked[i] = false;
                                ((AlertDialog) dialog).getListView().setItemChecked(i, false);
                            }
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Both arrays have the same length because the copy was cloned from the
                    // selection.
                    System.arraycopy(checked, 0, selection, 0, selection.length);
                    showSelection();
                    List<Integer> indices = getSelectedIndices();
                    // Nothing is reported for an empty pick.
                    if (listener != null && indices.size() > 0) {
                        // Indices are reported before strings, both with the type given to
                        // setListener.
                        listener.selectedIndices(indices, type);
                        listener.selectedStrings(getSelectedStrings(), type);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // The inherited dropdown is never opened; the dialog replaces it.
        return true;
    }

    private List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < selection.length; i++) {
            if (selection[i]) indices.add(i);
        }
        return indices;
    }

    private List<String> getSelectedStrings() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < selection.length; i++) {
            if (selection[i]) strings.add(items[i]);
        }
        return strings;
    }

    private void showSelection() {
        simpleAdapter.clear();
        List<String> picked = getSelectedStrings();
        // With nothing picked and no title, the row is an empty string.
        simpleAdapter.add(picked.isEmpty() && title != null ? title : TextUtils.join(", ", picked));
    }
}
