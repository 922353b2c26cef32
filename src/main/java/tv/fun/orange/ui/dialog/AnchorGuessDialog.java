/*
 * Shows a modal prompt with up to three suggested anchors, each a poster and a name, plus a yes
 * button that opens FollowAnchorActivity with that list and a no button that closes it. The caller
 * constructs the dialog, passes the list to setAnchors, then calls show. show posts a sticky
 * DialogShowEvent marking the dialog visible, and dismissWithReport posts the matching hidden
 * event before dismissing. Clicks, the back key and an empty list all close the dialog through
 * dismissWithReport, so each of those closes is paired with that event.
 */
package tv.fun.orange.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.FocusImageView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.ZoomAnimations;
import tv.fun.orange.event.DialogShowEvent;
import tv.fun.orange.media.bean.AnchorUpdateObject;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.follow.FollowAnchorActivity;

public class AnchorGuessDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Container for the three anchor slots; it is hidden entirely when setAnchors receives no
     * anchors.
     */
    private View mediaList;

    /**
     * The three slots map to list indexes 0, 1 and 2; any slot beyond the list size stays GONE.
     */
    private TvRelativeLayout mediaOne;
    private FocusImageView posterOne;
    private TextView nameOne;

    private TvRelativeLayout mediaTwo;
    private FocusImageView posterTwo;
    private TextView nameTwo;

    private TvRelativeLayout mediaThree;
    private FocusImageView posterThree;
    private TextView nameThree;

    private Button yesButton;
    private Button noButton;

    /**
     * Set only by setAnchors. While it is null or empty, either button simply closes the dialog.
     */
    private ArrayList<AnchorUpdateObject.Data> guessList;

    /**
     * Focus starts on the yes button, so pressing the D-pad centre key accepts by default.
     */
    public AnchorGuessDialog(Context context) {
        super(context, R.style.Anchor_Guess_Dialog_Style);

        setContentView(R.layout.anchor_guess_dialog_layout);

        mediaList = findViewById(R.id.anchor_guess_media_list);
        mediaOne = findViewById(R.id.anchor_guess_media_one);
        mediaTwo = findViewById(R.id.anchor_guess_media_two);
        mediaThree = findViewById(R.id.anchor_guess_media_three);

        yesButton = findViewById(R.id.anchor_guess_app_yes);
        noButton = findViewById(R.id.anchor_guess_app_no);

        nameOne = findViewById(R.id.tv_name);
        nameTwo = findViewById(R.id.tv_name_two);
        nameThree = findViewById(R.id.tv_name_three);
        posterOne = findViewById(R.id.poster);
        posterTwo = findViewById(R.id.poster_two);
        posterThree = findViewById(R.id.poster_three);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        yesButton.requestFocus();

        // Default cancelling is off, so the buttons and the back-key handling in dispatchKeyEvent
        // are the only ways out, and each of them goes through dismissWithReport.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.i("AnchorGuessDialog", "onClick, id:" + id);

        // With no list, both buttons close with the "auto" source and send no typed report.
        if (guessList == null || guessList.size() == 0) {
            dismissWithReport(true);
            return;
        }

        Intent intent = new Intent(getContext(), FollowAnchorActivity.class);
        // The no button reports value "2" and closes with cancel=true, so the hidden event carries
        // "auto".
        if (R.id.anchor_guess_app_no == id) {
            ReportUtil.reportTypedValue("62", "2");
            dismissWithReport(true);
        } else {
            // The yes button sets the report floor from the favority_anchor string, reports "1",
            // starts the activity with noData=false and the list, then closes with cancel=false,
            // so the hidden event carries "click".
            ClickReportInfo.getInstance().setFloor(GlobalApplication.getApplication().getResources().getString(R.string.favority_anchor));
            ReportUtil.reportTypedValue("62", "1");
            if (guessList == null) {
                intent.putExtra("noData", true);
            } else {
                intent.putExtra("noData", false);
                intent.putParcelableArrayListExtra("list", guessList);
            }
            getContext().startActivity(intent);
            dismissWithReport(false);
        }

    }

    /**
     * Hides all slots, then reveals one slot per element. For example, a two-element list shows
     * slots one and two and leaves the third GONE; elements past the third are ignored. The cast
     * requires an ArrayList at runtime, and the list is stored as given.
     */
    public void setAnchors(List<AnchorUpdateObject.Data> anchorList) {
        guessList = (ArrayList<AnchorUpdateObject.Data>) anchorList;

        mediaOne.setVisibility(View.GONE);
        mediaTwo.setVisibility(View.GONE);
        mediaThree.setVisibility(View.GONE);

        if (anchorList == null || anchorList.size() == 0) {
            mediaList.setVisibility(View.GONE);
            return;
        }
        mediaList.setVisibility(View.VISIBLE);

        if (anchorList.size() >= 1) {
            mediaOne.setVisibility(View.VISIBLE);
            bindAnchor(0);
        }
        if (anchorList.size() >= 2) {
            mediaTwo.setVisibility(View.VISIBLE);
            bindAnchor(1);
        }
        if (anchorList.size() >= 3) {
            mediaThree.setVisibility(View.VISIBLE);
            bindAnchor(2);
        }
    }

    /**
     * Indexes 0 and 1 pick their own slot, and every other index falls to the third slot. The name
     * is concatenated with "" to turn it into a String.
     */
    private void bindAnchor(int index) {
        ArrayList<AnchorUpdateObject.Data> anchorList = guessList;
        AnchorUpdateObject.Data data = anchorList.get(index);

        if (index == 0) {
            nameOne.setText(data.getName() + "");
            ImageLoader.loadImageDefault(getContext(), posterOne, data.getIcon());
        } else if (1 == index) {
            nameTwo.setText(data.getName() + "");
            ImageLoader.loadImageDefault(getContext(), posterTwo, data.getIcon());
        } else {
            nameThree.setText(data.getName() + "");
            ImageLoader.loadImageDefault(getContext(), posterThree, data.getIcon());
        }
    }

    /**
     * cancel=true tags the event "auto" and false tags it "click"; the event is posted before the
     * dialog is dismissed.
     */
    public void dismissWithReport(boolean cancel) {
        EventBus.getDefault().postSticky(new DialogShowEvent(false, (cancel) ? "auto" : "click"));
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The event is sticky, so subscribers that register after show still receive the visible
        // state.
        EventBus.getDefault().postSticky(new DialogShowEvent(true));
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Fires only on the up event of the back key, so the report and the dismiss run once per
        // press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            ReportUtil.reportTypedValue("62", "2");
            dismissWithReport(true);
        }

        // When the base dialog does not handle a key, the window shakes as feedback. Any exception
        // is printed and the key is reported as unhandled.
        boolean handled = false;
        try {
            handled = super.dispatchKeyEvent(event);
            if (!handled) {
                ZoomAnimations.shakeOnKey(getWindow().getDecorView(), event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled;
    }
}
