/*
 * A RelativeLayout that spawns floating icons on request. addItem adds an ImageView showing one of
 * three drawables, pinned to the bottom centre. It then runs a 500 ms fade-and-scale-in, followed
 * by a 3000 ms move toward a random x on the top edge during which the icon fades out. The size
 * recorded in onMeasure sets the start point and the random control points, so items should only
 * be added once the layout has been measured. Each item's animation carries an
 * ItemAnimatorListener built with this layout and that item's view.
 */
package com.fentera.jpj.module.find.amina;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fentera.jpj.R;

import java.util.Random;

public class FavorLayout extends RelativeLayout {
    private Random random = new Random();

    /**
     * One instance is shared by every item the layout adds, so changing its rules affects all
     * items.
     */
    private LayoutParams layoutParams;

    /**
     * Taken from the first drawable's intrinsic size only; all three images are laid out at that
     * size.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Zero until the first measure pass; randomPoint needs both values to be larger than 100.
     */
    private int containerWidth;
    private int containerHeight;

    private Drawable[] drawables;

    private LinearInterpolator linearInterpolator = new LinearInterpolator();
    private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator= new AccelerateDecelerateInterpolator();

    private ItemAnimatorListener endListener;



    public FavorLayout(Context context) {
        super(context);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FavorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Resources.getDrawable(int, Theme) exists only from API 21, so every constructor depends on
     * that level through this call.
     */
    private void init() {
        drawables = new Drawable[3];
        Drawable drawable1 = getResources().getDrawable(R.mipmap.bg_music_mark_one, null);
        Drawable drawable2 = getResources().getDrawable(R.mipmap.bg_music_mark_two, null);
        Drawable drawable3 = getResources().getDrawable(R.mipmap.bg_music_mark_three, null);
        drawables[0] = drawable1;
        drawables[1] = drawable2;
        drawables[2] = drawable3;

        itemHeight = drawable1.getIntrinsicHeight();
        itemWidth = drawable1.getIntrinsicWidth();

        // Bottom-centre rules give each new item its initial position; the path animator later
        // overrides it through setX and setY.
        layoutParams = new LayoutParams(itemWidth, itemHeight);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        layoutParams.addRule(CENTER_HORIZONTAL, TRUE);
    }

    public void addItem() {
        ImageView imageView = new ImageView(getContext());
        // nextInt(3) yields 0, 1 or 2, matching the three array slots.
        imageView.setImageDrawable(drawables[random.nextInt(3)]);
        imageView.setLayoutParams(layoutParams);
        addView(imageView);

        Animator animator = createItemAnimator(imageView);
        // The listener is attached before start so it sees the whole run.
        animator.addListener(new ItemAnimatorListener(this, imageView));
        animator.start();
    }

    private Animator createItemAnimator(View target) {
        AnimatorSet set1 = createFadeScaleAnimator(target);
        ValueAnimator bezierValueAnimator = createPathAnimator(target);

        // The path animator plays only after the fade-and-scale set finishes, so an item lives
        // about 3.5 s in total.
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playSequentially(set1);
        finalSet.playSequentially(set1, bezierValueAnimator);
        finalSet.setTarget(target);
        return finalSet;
    }

    private ValueAnimator createPathAnimator(View target) {
        // Integer division centres the item: with a width of 1080 and an item width of 60, start x
        // is 510, and start y puts the item's top edge one item height above the bottom.
        PointF start = new PointF((containerWidth-itemWidth)/2, containerHeight-itemHeight);
        // The first control point's y is halved, so it lies in the upper part of the area, while
        // the second can fall anywhere in the height range.
        PointF c1 = randomPoint(2);
        PointF c2 = randomPoint(1);
        // The end point is on the top edge (y 0) at a random x within the current width; nextInt
        // throws if the width is 0.
        PointF end = new PointF(random.nextInt(getWidth()), 0);

        ValueAnimator animator =  ValueAnimator.ofObject(new BezierEvaluator(c1, c2), start, end);

        animator.addUpdateListener(new AnimationUpdater(target));
        animator.setTarget(target);
        animator.setDuration(3000);
        return animator;
    }

    /**
     * x is drawn from [0, containerWidth-100) and y from [0, containerHeight-100) divided by xx
     * using integer division. For example, a height of 1000 with xx=2 gives y in 0..449. A
     * container 100 px or smaller, or one not yet measured, makes nextInt throw
     * IllegalArgumentException.
     */
    public PointF randomPoint(int xx){
        PointF pointF = new PointF();
        pointF.x = random.nextInt(containerWidth-100);
        pointF.y = random.nextInt(containerHeight-100)/xx;

        return pointF;
    }

    /**
     * Moves the view to each evaluated point and fades it linearly with the animated fraction. At
     * fraction 0.5 the alpha is 0.5, and at the end the view is fully transparent.
     */
    public class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
        private View view;

        public AnimationUpdater(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            view.setX(pointF.x);
            view.setY(pointF.y);

            view.setAlpha(1-animation.getAnimatedFraction());
        }
    }

    /**
     * Alpha and both scales go from 0.2 to 1 together over 500 ms at constant speed, so the item
     * is fully opaque and full size when the path animation takes over.
     */
    private AnimatorSet createFadeScaleAnimator(View view) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, ALPHA,
                0.2f, 1f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, SCALE_X,
                0.2f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, SCALE_Y,
                0.2f, 1f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(500);
        animSet.setInterpolator(new LinearInterpolator());

        animSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
        return animSet;
    }

    /**
     * Records the measured size on every pass, so later addItem calls use the latest container
     * dimensions.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        containerHeight = getMeasuredHeight();
        containerWidth = getMeasuredWidth();
    }

}
