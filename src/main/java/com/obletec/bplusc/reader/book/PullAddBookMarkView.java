/*
 * Pull-down bookmark header. A header view is hidden above the content by negative top padding and
 * is revealed as the user drags down; releasing past the header height toggles the bookmark.
 * dispatchTouchEvent moves pullState according to the drag distance. refreshState animates the
 * arrow and calls updateTips, which sets the tip text and pendingBookmark and, when the state
 * reaches DONE, commits any change to bookmarked and calls the listener. On release,
 * smoothScrollBack starts the Scroller and computeScroll eases the padding back until the header
 * is hidden.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * 添加书签View
 */
public class PullAddBookMarkView extends RelativeLayout {

    // 实际的padding的距离与界面上偏移距离的比例
    private final static int RATIO = 3;

    /**
     * RELEASE_To_DELETE means the drag has passed the header height, so a release toggles the
     * bookmark. PULL_To_ADD means the header is partly shown and a release changes nothing.
     * PUSH_To_DELETE lasts only for the moment after a release, since refreshState turns it into
     * DONE. DONE is idle.
     */
    private final static int RELEASE_To_DELETE = 0;

    private final static int PULL_To_ADD = 1;

    private final static int PUSH_To_DELETE = 2;

    private final static int DONE = 3;

    // 此状态不会被设置，仅用于判断
    private final static int LOADING = 4;

    /**
     * Holds one of the state constants above and starts as DONE.
     */
    private int pullState;

    private Context container;

    // 用来设置箭头转向动画
    private RotateAnimation pullDownAnimation;

    private RotateAnimation releaseAnimation;

    // 整个拖动添加书签的View
    public RelativeLayout wholeContainer;

    // 内部的容器
    private LinearLayout innerContainer;

    private LinearLayout headerView;

    /**
     * Drives the return animation. Its Y offset runs from 0 to scrollTarget, and computeScroll
     * turns that offset into header padding.
     */
    private Scroller scroller;

    private RelativeLayout headerContentLayout;

    // 下拉头的View的宽和高
    private int headerWidth;

    /**
     * Measured once in initView. It is also the drag threshold after dividing by RATIO: with a 60
     * px header the finger must move 180 px.
     */
    private int headerHeight;

    // 书签图标
    private ImageView bookmarkImage;

    private ImageView bookmarkAddedImage;

    // 提示的箭头
    private ImageView arrowImageView;

    // 提示的文本
    private TextView tipsTextView;

    // 标记当前是否已经加了书签
    public boolean bookmarked = false;

    // 标记用户当前的动作
    private boolean pendingBookmark = false;
    
    // header view 当前的padding
    private int headerPadding = 0;

    // 是否开启下拉动作
    private boolean pullEnabled;

    // 记录第一次Down下去的Y坐标
    private int touchStartY;

    // 是否已经记录了第一次的Down操作
    private boolean touchStarted;

    /**
     * True from smoothScrollBack until computeScroll finds the Scroller finished; exposed through
     * isScrolling.
     */
    private boolean scrolling = false;

    /**
     * Set on each move handled in a pull state, so that move is consumed instead of reaching the
     * children.
     */
    private boolean releaseReady;

    /**
     * Set when entering RELEASE_To_DELETE rotates the arrow, so a return to PULL_To_ADD plays the
     * reverse rotation exactly once.
     */
    private boolean arrowFlipped;

    private OnPullBookmarkListener bookmarkListener;

    /**
     * Total distance of the current return, computed as headerPadding plus headerHeight when the
     * return starts.
     */
    private int scrollTarget;

    public PullAddBookMarkView(Context context) {
        super(context);
        initView(context);
    }

    public PullAddBookMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Negative padding goes on the top and hides that much of the header. Zero or positive padding
     * goes on the bottom, showing the whole header plus extra space. Example: with a 60 px header,
     * padding -20 shows the lower 40 px.
     */
    private void setHeaderPadding(int padding) {
        headerPadding = padding;
        if (padding < 0) {
        	headerView.setPadding(0, padding, 0, 0);
        } else {
        	headerView.setPadding(0, 0, 0, padding);
        }
    }
    
    // 初始化所有View
    private void initView(Context context) {
        container = context;
        scroller = new Scroller(container,
                new AccelerateDecelerateInterpolator());

        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.elstic_view_layout, this);

        wholeContainer = (RelativeLayout) findViewById(R.id.whole_container);
        // 获取拖动添加书签的容器
        innerContainer = (LinearLayout) findViewById(R.id.elastic_inner_container);
        innerContainer.setOrientation(LinearLayout.VERTICAL);

        bookmarkAddedImage = (ImageView) findViewById(R.id.elastic_bookmark_added);
        // 获取HeaderView
        headerView = (LinearLayout) inflater.inflate(
                R.layout.elastic_scrollview_head, null);

        headerContentLayout = (RelativeLayout) headerView
                .findViewById(R.id.head_contentLayout);
        bookmarkImage = (ImageView) headerView.findViewById(R.id.head_bookmark);
        arrowImageView = (ImageView) headerView
                .findViewById(R.id.head_arrowImageView);
        tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);

        // 对拖动添加书签View进行初始化测量
        measureView(headerView);
        // The header is measured before it is attached, so setHeaderPadding(-headerHeight) below
        // can hide it completely from the start.
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();

        setHeaderPadding(headerHeight * -1);
        headerView.invalidate();
        // The header becomes child 0 of the inner container, and addContentView inserts at index
        // 1, so content always follows the header.
        innerContainer.addView(headerView);

        // The arrow turns half a turn when the release state is entered, and releaseAnimation
        // turns it back. fillAfter keeps the final angle after each animation ends.
        pullDownAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        pullDownAnimation.setInterpolator(new LinearInterpolator());
        pullDownAnimation.setDuration(250);
        pullDownAnimation.setFillAfter(true);

        releaseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        releaseAnimation.setInterpolator(new LinearInterpolator());
        releaseAnimation.setDuration(200);
        releaseAnimation.setFillAfter(true);

        // The view starts idle and not pullable, with no bookmark, until the owner calls
        // setPullEnabled and setBookmarked.
        pullState = DONE;

        pullEnabled = false;

        releaseReady = false;
        bookmarkAddedImage.setPadding(0, -6, 0, 0);
        setBookmarked(false);
    }

    // 对View进行测量
    private void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Without layout params, which is the case for a view inflated with no parent, the header
        // is measured as match-width and wrap-height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height;
        int tempHeight = params.height;

        // A fixed positive height is measured exactly. Match or wrap, being negative constants, is
        // measured unspecified so the header reports its natural height.
        if (tempHeight > 0) {
            height = MeasureSpec.makeMeasureSpec(tempHeight,
                    MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(width, height);
    }

    // 根据当前的动作刷新下拉头的View的状态.
    private void refreshState() {
        // 当从非初始化状态弹起的时候需要停止动画的继续运行
        if (!scroller.isFinished())
            scroller.abortAnimation();
        // Each transition restarts the arrow from a cleared animation. Entering RELEASE_To_DELETE
        // flips the arrow, and entering PULL_To_ADD flips it back only when arrowFlipped is set.
        switch (pullState) {
            case RELEASE_To_DELETE:
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(pullDownAnimation);
                updateTips();
                break;
            case PULL_To_ADD:
                arrowImageView.clearAnimation();
                if (arrowFlipped) {
                    arrowFlipped = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(releaseAnimation);

                }
                updateTips();
                break;
            // PUSH_To_DELETE is turned into DONE here, and updateTips then commits the pending
            // bookmark change.
            case PUSH_To_DELETE:
            case DONE:
                pullState = DONE;
                arrowImageView.clearAnimation();
                arrowImageView.setImageDrawable(SkinManager.getDrawable(R.drawable.header_view_icon_down));
                updateTips();
                break;
            default:
                break;
        }
    }

    // 当返回的时候使用平滑返回的方式.
    private void smoothScrollBack() {
        scrolling = true;
        // Distance from the current padding back to fully hidden. Example with a 60 px header:
        // padding -20 gives 40, and padding 30 gives 90.
        scrollTarget = headerPadding + headerHeight;
        scroller.startScroll(0, 0, 0, scrollTarget, 200);
        postInvalidate();
    }

    // 根据下拉头的状态来更新显示.
    private void updateTips() {
        // While pulling, pendingBookmark records what a release would produce: in the release
        // state it is the opposite of bookmarked, and in the pull state it equals bookmarked. DONE
        // compares the two; when they differ, bookmarked takes the pending value and the matching
        // listener method is called, with its return value ignored.
        switch (pullState) {
            case RELEASE_To_DELETE:
                if (bookmarked) {
                    tipsTextView.setText(container
                            .getString(R.string.loosen_delete_bookmark));
                    bookmarkImage.setPressed(false);
                    pendingBookmark = false;
                    bookmarkAddedImage.setVisibility(View.GONE);
                } else {
                    tipsTextView.setText(container
                            .getString(R.string.loosen_add_bookmark));
                    bookmarkImage.setPressed(true);
                    pendingBookmark = true;
                }
                break;
            case PULL_To_ADD:
                if (bookmarked) {
                    tipsTextView.setText(container
                            .getString(R.string.pull_delete_bookmark));
                    bookmarkImage.setPressed(true);
                    pendingBookmark = true;
                    bookmarkAddedImage.setVisibility(View.VISIBLE);
                } else {
                    tipsTextView.setText(container
                            .getString(R.string.pull_add_bookmark));
                    bookmarkImage.setPressed(false);
                    pendingBookmark = false;
                }

                break;
            case DONE:
                // Example: bookmarked is true and the release state set pendingBookmark to false,
                // so bookmarked becomes false and onRemoveBookmark is called.
                if (bookmarked && !pendingBookmark) {
                    bookmarked = false;
                    if (bookmarkListener != null && bookmarkListener.onRemoveBookmark()) {
                    }
                } else if (!bookmarked && pendingBookmark) {
                    bookmarked = true;
                    if (bookmarkListener != null && bookmarkListener.onAddBookmark()) {
                    }
                }
                break;
            default:
                break;
        }
    }

    public void addContentView(View view) {
        // Index 1 keeps the header at index 0, above any content added here.
        innerContainer.addView(view, 1);
    }

    public void setBookmarkListener(OnPullBookmarkListener listener) {
        bookmarkListener = listener;
    }

    public void setPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    public boolean isPullEnabled() {
        return pullEnabled;
    }

    @Override
    public void addView(View view) {
        // Only the one-argument addView is redirected into wholeContainer; the other overloads
        // still add to this layout itself.
        wholeContainer.addView(view);
    }
    
    /**
     * Both flags get the same value, so a later DONE refresh sees no difference and calls no
     * listener.
     */
    public void setBookmarked(boolean marked) {
        this.pendingBookmark = marked;
        this.bookmarked = marked;
        if (this.bookmarked) {
            bookmarkAddedImage.setVisibility(View.VISIBLE);
        } else {
            bookmarkAddedImage.setVisibility(View.GONE);
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void applyTheme() {
        if (bookmarkImage != null) {
            bookmarkImage.setImageDrawable(SkinManager
                    .getDrawable(R.drawable.bookmark_background));
        }
        // The pressed state of the header icon mirrors bookmarked.
        if (bookmarked) {
            bookmarkImage.setPressed(true);
        } else {
            bookmarkImage.setPressed(false);
        }
        if (bookmarkAddedImage != null) {
            bookmarkAddedImage.setImageDrawable(SkinManager
                    .getDrawable(R.drawable.bookmark_click));
        }
        if (wholeContainer != null) {
            wholeContainer.setBackgroundColor(SkinManager.getColor(R.color.pulladdbookmarkview_head_bg_color));
        }
        if (tipsTextView != null) {
            tipsTextView.setTextColor(SkinManager
                    .getColor(R.color.pulladdbookmarkview_head_color));
        }
        if (arrowImageView != null) {
            arrowImageView.setImageDrawable(SkinManager
                    .getDrawable(R.drawable.header_view_icon_down));
        }
        
    }

    public void setBookmarkIconVisible(boolean isVisible) {
        // This only has an effect while bookmarked; otherwise the added mark is left as it is.
        if (bookmarked) {
            if (isVisible == false) {
                bookmarkAddedImage.setVisibility(View.GONE);
            } else {
                bookmarkAddedImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, currY is turned into padding. After a partial pull, the top
        // padding moves from headerPadding down to -headerHeight. After a pull past the threshold,
        // the header first slides up by its height while keeping its bottom padding, then the
        // bottom padding shrinks to zero. Example with header 60, padding 30 and target 90: currY
        // 40 gives top -40 and bottom 30; currY 75 gives top -60 and bottom 15.
        if (scroller.computeScrollOffset()) {
        	int currY = scroller.getCurrY();
            if (headerPadding < 0) {
	            headerView.setPadding(0, headerPadding - currY, 0, 0); 
            } else {
            	if (currY < headerHeight) {
		            headerView.setPadding(0, -currY, 0, headerPadding); 
            	} else {
		            headerView.setPadding(0, -headerHeight , 0, scrollTarget - currY); 
            	}
            }
            if (scroller.isFinished()) {
                // headerPadding is only reset when the return finishes, so the branch chosen above
                // stays the same for the whole animation.
                headerPadding = -headerHeight;
            }
            postInvalidate();
        } else {
            // When the Scroller has no offset left, the return is over.
            scrolling = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With pulling disabled, every event goes straight to super.
        boolean processed = true;
        if (pullEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // This is captured before the state changes, so the release can still be
                    // hidden from the children.
                    boolean pulled = pullState == PULL_To_ADD || pullState == RELEASE_To_DELETE;
                    if (pullState != PUSH_To_DELETE
                            && pullState != LOADING) {
                        if (pullState == DONE) {
                            // 什么都不做
                        }
                        // A release short of the threshold changes nothing. A release past it goes
                        // to PUSH_To_DELETE, which refreshState turns into DONE, committing the
                        // toggle.
                        if (pullState == PULL_To_ADD) {
                            pullState = DONE;
                            refreshState();
                        }
                        if (pullState == RELEASE_To_DELETE) {
                            pullState = PUSH_To_DELETE;
                            refreshState();
                        }
                    }
                    smoothScrollBack();
                    touchStarted = false;
                    arrowFlipped = false;
                    // After a pull, the children get ACTION_CANCEL instead of the up event, so the
                    // drag does not count as a tap on them.
                    if (pulled) {
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return processed;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Resetting pendingBookmark to bookmarked before the refresh means a cancelled
                    // pull never toggles the bookmark.
                    setBookmarked(bookmarked);
                    pullState = DONE;
                    refreshState();
                    smoothScrollBack();
                    touchStarted = false;
                    arrowFlipped = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Tracking starts only while this view is not scrolled. If the down event was
                    // missed, a later move can start tracking instead.
                    if (getScrollY() == 0 && !touchStarted) {
                        touchStarted = true;
                        touchStartY = (int) event.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int curY = (int) event.getY();
                    if (!touchStarted && getScrollY() == 0) {
                        touchStarted = true;
                        touchStartY = curY;
                    }
                    // LOADING is never assigned, so only PUSH_To_DELETE or an unstarted touch can
                    // skip this block.
                    if (pullState != PUSH_To_DELETE && touchStarted
                            && pullState != LOADING) {
                        if (pullState == RELEASE_To_DELETE) {
                            releaseReady = true;
                            // Dragging back under the threshold returns to PULL_To_ADD, and
                            // dragging back to or above the start point ends the pull.
                            if ((curY - touchStartY) / RATIO < headerHeight
                                    && (curY - touchStartY) > 0) {
                                pullState = PULL_To_ADD;
                                refreshState();

                            } else if (curY - touchStartY <= 0) {
                                pullState = DONE;
                                refreshState();
                            }
                        }
                        if (pullState == PULL_To_ADD) {
                            releaseReady = true;
                            // Integer division applies: with a 60 px header, a 180 px drag gives
                            // 60 and enters the release state, while 179 gives 59 and does not.
                            if ((curY - touchStartY) / RATIO >= headerHeight) {
                                pullState = RELEASE_To_DELETE;
                                arrowFlipped = true;
                                refreshState();

                            }
                            
                            else if (curY - touchStartY <= 0) {
                                pullState = DONE;
                                refreshState();

                            }

                        }
                        // A downward drag from idle starts a pull. This move is still passed to
                        // the children, because releaseReady was not set during it.
                        if (pullState == DONE) {
                            if ((curY - touchStartY) > 0) {
                                pullState = PULL_To_ADD;
                                refreshState();
                            }
                        }
                        // The padding follows a third of the drag. Example: header 60 and drag 90
                        // give -30, so half the header is shown.
                        if (pullState == PULL_To_ADD) {
                            // 如果 pulldown
                            // 需要一个变换的过程
                            setHeaderPadding(-1 * headerHeight + (curY - touchStartY) / RATIO);
                        }

                        // Past the threshold the padding turns positive and moves to the bottom.
                        // Example: header 60 and drag 240 give 20.
                        if (pullState == RELEASE_To_DELETE) {
                            setHeaderPadding((curY - touchStartY) / RATIO - headerHeight);
                        }
                        // Moves handled while already pulling are consumed, so the children do not
                        // scroll or react to them.
                        if (releaseReady) {
                            releaseReady = false;
                            return processed;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        processed = super.dispatchTouchEvent(event);
        return processed;
    }

}
