/*
 * Fills a list with one text row per planting resource from ResourceManager. Clicking a row passes
 * that resource's id to the listener and dismisses the dialog. When the view is built, the first
 * row takes focus.
 */
package tv.fun.orange.growth.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.commonres.dialog.BaseDialog;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.bean.PlantingResource;
import tv.fun.orange.growth.resource.ResourceManager;

/**
 * Lets the user pick the next tree to plant among the planting resources.
 */
public class SelectTreeDialog extends BaseDialog {

    /**
     * Receives the resource id of the row the user clicked.
     */
    public interface OnSelectTreeListener {
        void onSelectTree(String treeId);
    }

    /**
     * May stay null; a click then only dismisses the dialog.
     */
    private OnSelectTreeListener listener;

    public static SelectTreeDialog newInstance() {
        return new SelectTreeDialog();
    }

    public void setOnSelectTreeListener(OnSelectTreeListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_select_tree, container, false);
        LinearLayout treeList = (LinearLayout) root.findViewById(R.id.select_tree_list);
        // Read each time the view is created; a null list adds no rows and leaves nothing focused,
        // but the empty layout is still shown.
        List<PlantingResource> resources = ResourceManager.getInstance().getPlantingResources();
        if (resources != null) {
            for (final PlantingResource resource : resources) {
                // Inflated against treeList with attachToRoot false, so it gets the parent's
                // layout params but is added only by the addView below.
                TextView item = (TextView) inflater.inflate(R.layout.item_select_tree, treeList, false);
                item.setText(resource.getName());
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The final loop variable lets each click handler report its own
                            // resource's id.
                            listener.onSelectTree(resource.getResourceId());
                        }
                        // Dismissing with state loss allowed avoids an IllegalStateException if
                        // the click comes after the host's state was saved.
                        dismissAllowingStateLoss();
                    }
                });
                treeList.addView(item);
            }
            // The guard is needed because an empty resource list leaves no child to focus.
            if (treeList.getChildCount() > 0) {
                treeList.getChildAt(0).requestFocus();
            }
        }
        return root;
    }
}
