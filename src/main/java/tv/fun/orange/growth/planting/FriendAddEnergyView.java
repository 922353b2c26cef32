/*
 * Shows the amount of energy a friend added as "+N" followed by "g", inflated from a layout.
 * startAnim plays a 750 ms FadeInDrop animation built by PlantAnimFactory and hands the end to the
 * caller's callback.
 */
package tv.fun.orange.growth.planting;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.anim.Anim;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.anim.FadeInDrop;

/**
 * 好友添加能量
 */
public class FriendAddEnergyView extends RelativeLayout {

    public FriendAddEnergyView(Context context, int addEnergy) {
        super(context);
        initView(context, addEnergy);
    }

    private void initView(Context cxt, int addEnergy) {
        String energy = "+" + String.valueOf(addEnergy);
        View view = LayoutInflater.from(cxt).inflate(R.layout.view_friend_add_energy, this, true);
        TextView txt = (TextView) view.findViewById(R.id.friend_add_energy_txt);
        SpannableString spannableString = new SpannableString(energy + "g");
        // Example: addEnergy 5 gives "+5g"; the span 0..1 shrinks "+" and the span 2..3 shrinks
        // "g" to 70%, so only the number stays full size.
        spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), energy.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt.setText(spannableString);
    }

    public void startAnim(final Anim.AnimatorCallback callback) {
        // The callback runs when the animation ends.
        PlantAnimFactory.createAnim(this, new FadeInDrop(), 750L, 0, Float.MAX_VALUE, Float.MAX_VALUE, null)
                .setEndCallback(callback)
                .start();
    }
}
