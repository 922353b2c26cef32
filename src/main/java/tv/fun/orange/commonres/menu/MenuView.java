package tv.fun.orange.commonres.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.commonres.R;

/**
 * The bar of the MENU key: a row of items (an icon glyph and a label), moved through with
 * LEFT/RIGHT and chosen with OK.
 */
public class MenuView extends LinearLayout {

    /** One item of the menu: its id, icon glyph (icon font) and label. */
    public static class MenuItem {
        private final int menuId;
        private final String icon;
        private CharSequence label;
        private View view;

        public MenuItem(int menuId, String icon, CharSequence label) {
            this.menuId = menuId;
            this.icon = icon;
            this.label = label;
        }

        public int getMenuId() {
            return menuId;
        }

        public String getIcon() {
            return icon;
        }

        public CharSequence getLabel() {
            return label;
        }

        public void setLabel(CharSequence label) {
            this.label = label;
            if (view != null) {
                TextView text = (TextView) view.findViewById(R.id.tv_fun_menu_text);
                if (text != null) {
                    text.setText(label);
                }
            }
        }

        /** The item's view once it is in a MenuView. */
        public View getView() {
            return view;
        }

        void setView(View view) {
            this.view = view;
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item);
    }

    private final List<MenuItem> mItems = new ArrayList<>();
    private OnMenuItemClickListener mListener;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    /** Makes the view of a new item (to build an item that needs its view first). */
    public ViewGroup createItemView() {
        return (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fun_menu_item, this, false);
    }

    public void addMenuItem(MenuItem item) {
        addMenuItem(item, createItemView());
    }

    /** Adds the item shown in the given view (from createItemView). */
    public void addMenuItem(final MenuItem item, ViewGroup itemView) {
        TextView icon = (TextView) itemView.findViewById(R.id.tv_fun_menu_icon);
        TextView text = (TextView) itemView.findViewById(R.id.tv_fun_menu_text);
        if (icon != null) {
            icon.setText(item.getIcon());
        }
        if (text != null) {
            text.setText(item.getLabel());
        }
        itemView.setFocusable(true);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMenuItemClick(item);
                }
            }
        });
        item.setView(itemView);
        mItems.add(item);
        addView(itemView);
    }

    public List<MenuItem> getMenuItems() {
        return mItems;
    }

    public MenuItem findMenuItem(int menuId) {
        for (MenuItem item : mItems) {
            if (item.getMenuId() == menuId) {
                return item;
            }
        }
        return null;
    }

    /** Focus on the first item. */
    public boolean focusFirst() {
        return getChildCount() > 0 && getChildAt(0).requestFocus();
    }
}
