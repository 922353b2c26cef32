package tv.fun.orange.mediavip.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.ZoomAnimations;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.mediavip.R;

/**
 * A two-button confirm dialog: the constructor inflates its layout, restyles it for the children
 * or movie flavors, puts focus on the stay button and wires both buttons to an optional listener.
 * Callers then set the title, button texts and listener before show().
 */
public class LogoutDialog extends Dialog implements View.OnFocusChangeListener
{
    private LinearLayout logoutLayout;
    private TextView titleView;
    private Button logoutButton;
    private Button stayButton;
    private OnLogoutDialogListener listener;

    /**
     * onLogout is called after the dialog is dismissed, onCancel before it; both are skipped when
     * no listener is set.
     */
    public interface OnLogoutDialogListener
    {
        void onLogout();

        void onCancel();
    }

    public LogoutDialog(@NonNull Context context)
    {
        super(context, R.style.Open_Account_Dialog);
        setContentView(R.layout.dialog_logout);
        logoutLayout = (LinearLayout) findViewById(R.id.dialog_logout);
        logoutButton = (Button) findViewById(R.id.account_logout_btn);
        stayButton = (Button) findViewById(R.id.account_login_stay_btn);
        titleView = (TextView) findViewById(R.id.logout_title);
        // The two flavor checks are independent, so each style is applied whenever its own check
        // passes.
        if (AppType.isOrangeChildren())
        {
            applyChildrenStyle();
        }
        if (AppType.isOrangeMovie()) {
            applyMovieStyle();
        }
        // Default focus is on the stay button, so an immediate confirm press keeps the user logged
        // in.
        stayButton.requestFocus();
        logoutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                if (null != listener)
                {
                    listener.onLogout();
                }
            }
        });
        stayButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != listener)
                {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    public void setTitle(String res)
    {
        // Each setter checks for null, so a view missing from the layout is skipped instead of
        // throwing.
        if (null != titleView)
        {
            titleView.setText(res);
        }
    }

    public void setLogoutText(String res)
    {
        if (null != logoutButton)
        {
            logoutButton.setText(res);
        }
    }
    public void setStayText(String res)
    {
        if (null != stayButton)
        {
            stayButton.setText(res);
        }
    }

    public void setOnLogoutDialogListener(OnLogoutDialogListener listener)
    {
        this.listener = listener;
    }

    /**
     * Only buttons registered in applyChildrenStyle use this listener, so the zoom-on-focus effect
     * appears only in the children flavor.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        ZoomAnimations.zoomPlaylist(v, hasFocus);
    }

    public void applyChildrenStyle()
    {
        // Drawables come from the application's resources, not the dialog's context; this style
        // also adds the focus-zoom listener to both buttons.
        logoutLayout.setBackgroundDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.children_logout_dialog_bg));
        logoutButton.setBackgroundDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.children_account_detail_btn_selector));
        stayButton.setBackgroundDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.children_account_detail_btn_selector));
        stayButton.setOnFocusChangeListener(this);
        logoutButton.setOnFocusChangeListener(this);
    }

    public void applyMovieStyle()
    {
        // The movie style only swaps the button backgrounds; the layout background and focus
        // behaviour stay as inflated.
        logoutButton.setBackgroundDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.movie_account_detail_btn_selector));
        stayButton.setBackgroundDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.movie_account_detail_btn_selector));
    }
}
