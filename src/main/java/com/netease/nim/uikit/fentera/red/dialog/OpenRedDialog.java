/*
 * Shows a full-screen dialog for an unopened red packet with the sender's avatar, name and
 * message, and receives the packet when the open button is tapped. The tap spins the button and,
 * at the same time, asks the injected RequestRedService to receive the packet by its guid. When
 * the reply comes back, the dialog closes, hands a packet to the caller's callback and opens the
 * receipt history screen. The constructor must supply both the packet and the callback, because
 * the view setup and the click handlers read them later.
 */
package com.netease.nim.uikit.fentera.red.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.media.picker.loader.PickerImageLoader;
import com.netease.nim.uikit.fentera.red.activity.RedReceiveHistoryActivity;
import com.netease.nim.uikit.fentera.red.entity.RedPackageBean;
import com.netease.nim.uikit.fentera.red.request.RedCallback;
import com.netease.nim.uikit.fentera.red.request.RequestRed;

/**
 * 拆开红包弹框
 */
public class OpenRedDialog extends DialogFragment {
    private RedPackageBean redPackageBean;
    private ImageView imgHead;
    private TextView tvTip;
    private TextView tvName;
    private ImageView btnOpenRed;
    private ImageView btnClose;
    private RedCallback<RedPackageBean> callback;

    public OpenRedDialog(RedPackageBean bean, RedCallback<RedPackageBean> callback){
        this.redPackageBean = bean;
        this.callback = callback;
    }

    // The system recreates a shown dialog through this after a rotation or a process restore; the
    // packet and the callback are gone then, so onCreate closes it.
    public OpenRedDialog() {
        this(new RedPackageBean(), null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog window is built, or the
        // full-screen red theme would not apply.
        setStyle(STYLE_NORMAL, R.style.RedTheme_FullScreen);
        // A non-null saved state means this is a recreated instance holding only the empty packet,
        // so it is dismissed before anything is shown.
        if (savedInstanceState != null) dismiss();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jrmf_rp_dialog_open_rp, container, false);

        imgHead = view.findViewById(R.id.iv_header);
        tvTip = view.findViewById(R.id.tv_tip);
        tvName = view.findViewById(R.id.tv_name);
        btnOpenRed = view.findViewById(R.id.iv_open_rp);
        btnClose = view.findViewById(R.id.btnClose);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sex value is passed along with the image so the avatar loader can pick how to draw
        // this person's avatar.
        PickerImageLoader.displayAvatar(redPackageBean.getImage(), imgHead, redPackageBean.getSex());
        tvTip.setText(redPackageBean.getContent());
        tvName.setText(redPackageBean.getName());


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnOpenRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One full turn around the Y axis takes 1000 ms. The end listener resets the
                // rotation to 0; without that reset, a second tap would animate from 360 to 360
                // and the button would not move.
                btnOpenRed.animate().rotationY(360)
                        .rotationX(0)
                        .setDuration(1000)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                btnOpenRed.setRotationX(0);
                                btnOpenRed.setRotationY(0);
                                // Once the spin ends, the button goes back to its idle image.
                                btnOpenRed.setImageResource(R.drawable.jrmf_rp_open_rp);
                            }
                        })
                        .start();
                // The in-progress image shows at once, while the spin runs, and the end listener
                // restores the idle image.
                btnOpenRed.setImageResource(R.drawable.jrmf_rp_open_rp_ing);


                // The request runs alongside the animation, so its reply can arrive before or
                // after the spin ends.
                RequestRed.getInstance().getRequestRedService().onRedReceive(redPackageBean.getGuid(), new RedCallback<RedPackageBean>() {
                    @Override
                    public void call(RedPackageBean result) {
                        // The dialog closes on every reply, even a null one, so the user is never
                        // left on the open screen.
                        dismiss();

                        if (result == null) return;
                        boolean isTeam = false;
                        final Integer type = result.getType();
                        // If the server reply has type 1, it counts as a team packet and the
                        // server's packet goes to the callback. For any other type, or a null
                        // type, the packet the dialog was built with goes instead. For example,
                        // type 2 leaves isTeam false and forwards the original packet.
                        if(type != null && result.getType().equals(1)){
                            isTeam = true;
                            callback.call(result);
                        }
                        else {
                            isTeam = false;
                            callback.call(redPackageBean);
                        }
                        // This guards against the fragment being detached by the time the network
                        // reply arrives.
                        if (getActivity() != null) {
                            // History is always looked up by the guid of the packet the dialog was
                            // opened with, not by the guid in the reply.
                            RedReceiveHistoryActivity.start(getActivity(),redPackageBean.getGuid(),isTeam);
                        }
                    }
                });
            }
        });

    }
}
