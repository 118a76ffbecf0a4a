/*
 * Runs horizontal swipe gestures over a stack of overlapping form views and an optional left menu,
 * on top of the engine's base handler. onDownBegin picks the touched form and records where the
 * press began. onMove shifts that form and its neighbour by the distance dragged. onUp then
 * deletes forms, opens or closes the left menu, or snaps forms to rest positions. The three calls
 * share touchedFormView, dragDirection, displacementPosition, lastTouchPoint and downPoint, so
 * onMove and onUp act only after onDownBegin has chosen a form.
 */
package com.valreza.mainlib.view.overlap;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lanvatix.engine.overlap.MVOverlapHandler;
import com.lanvatix.engine.overlap.MVOverlapView;

public class OverlapHandler extends MVOverlapHandler {
    /**
     * Duration that getAniDuration returns for this handler; OverlapView returns its own, shorter
     * value.
     */
    public static final int ANI_DURATION = 200;

    public OverlapHandler(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    public void addViewInSlider(MVOverlapView view) {
        super.addViewInSlider(view);
    }

    @Override
    public void setEmptyMainOverlapView() {
        super.setEmptyMainOverlapView();
    }

    public void setMainOverlapView(OverlapView mainFormView) {
        super.setMainMVOverlapView(mainFormView);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while at least two forms are stacked, and the topmost form (the
        // last index) is removed. With one form or none, returning false leaves back handling to
        // the caller.
        int nFormViewCount = screenFormViewStack.size();
        if (nFormViewCount > 1) {
            removeAndRecalcLayout(nFormViewCount - 1);
            return true;
        }
        return false;
    }

    @Override
    public void removeAllOverlapView() {
        super.removeAllOverlapView();
    }

    @Override
    public boolean onDownBegin(MotionEvent cMotionEvent) {
        // Each gesture callback returns false when gestures are turned off, so no drag state
        // changes.
        if (!isUseGesture) {
            return false;
        }

        // Without a left menu, a gesture needs at least two stacked forms.
        if (!isLeftMenu && screenFormViewStack.size() <= 1) {
            return false;
        }

        // Touch coordinates are relative to the container. An index below zero means no form lies
        // under the finger.
        int touchedViewIndex = findTouchedFormViewIndex((int) cMotionEvent.getX(), (int) cMotionEvent.getY());
        if (touchedViewIndex >= 0) {
            touchedFormView = screenFormViewStack.get(touchedViewIndex);
        } else {
            touchedFormView = null;
        }

        if (touchedFormView == null) {
            return false;
        } else if (touchedFormView == mainFormView && !isLeftMenu) {
            return false;
        }

        // The validity callback receives screen coordinates, so the container's on-screen offset
        // is added to the touch point.
        int[] contentLoc = new int[2];
        containerView.getLocationOnScreen(contentLoc);

        if (mOnCheckGestureValidPos != null) {
            if (!mOnCheckGestureValidPos.checkGestureValidPos(touchedFormView, (int) cMotionEvent.getX() + contentLoc[0], (int) cMotionEvent.getY() + contentLoc[1])) {
                return false;
            }
        }
        if (touchedFormView == mainFormView) {
            touchedFormView.setLeftBorderShow(true);
        }
        setLeftRightView();
        recalcPositionAtTouchBegan();
        // Resets the drag state. Direction -1 means no movement yet, so the first onMove applies
        // the plain offset with no rebasing. downPoint keeps the press point so onUp can measure
        // the total distance.
        dragDirection = -1;
        displacementPosition = 0.0f;
        lastTouchPoint = Float.valueOf(cMotionEvent.getX());
        downPoint.x = cMotionEvent.getX();
        downPoint.y = cMotionEvent.getY();
        return true;
    }

    @Override
    public boolean onMove(MotionEvent cMotionEvent, MotionEvent cMotionEvent2) {
        if (!isUseGesture) {
            return false;
        }

        // fDx is the total horizontal distance from the first event of the gesture to the current
        // one, not the step since the last move.
        float fDx = cMotionEvent2.getX() - cMotionEvent.getX();
        float fDy = cMotionEvent2.getY() - cMotionEvent.getY();
        // Nothing moves unless a form was picked on down; a lastTouchPoint of -1 is treated as no
        // active gesture.
        if (touchedFormView == null || cMotionEvent2 == null || lastTouchPoint == -1.0f) {
            return false;
        }
        // Direction comes from comparing with the previous move's x. An unchanged x moves nothing,
        // but lastTouchPoint is still updated below.
        if (cMotionEvent2.getX() < lastTouchPoint) {
            // When the drag turns from rightward to leftward, positionAtTouchBegan is captured
            // again and displacementPosition becomes -fDx, so later movement is measured from this
            // point. For example, turning at fDx 40 and moving on to fDx 30 places the form 10
            // left of the new start.
            if (dragDirection == 1) {
                displacementPosition = -1.0f * fDx;
                recalcPositionAtTouchBegan();
            }
            dragDirection = 0;
            if (touchedFormView == mainFormView) {
                // scroll
                int nXPosition = getValidMainFormPosition((int) (touchedFormView.positionAtTouchBegan.x + fDx + displacementPosition));
                touchedFormView.setXPosition(nXPosition);
                if (leftMenuView != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leftMenuView.getLayoutParams();
                    // The menu's left margin is x minus the menu width, so its right edge stays on
                    // the main form's left edge. For example, x 200 with a 300-wide menu gives a
                    // margin of -100.
                    layoutParams.leftMargin = nXPosition - nLeftMenuWidth;
                    leftMenuView.setLayoutParams(layoutParams);
                    leftMenuView.postInvalidate();
                }
            } else {
                if (touchedFormView == rightFormView) {
                    rightFormView.setXPosition((int) (rightFormView.positionAtTouchBegan.x + fDx + displacementPosition));
                    if (leftFormView != null) {
                        int nMaxLeftXPos = (int) (leftFormView.positionAtTouchBegan.x + fDx + displacementPosition);
                        // While the right form is dragged left, the left form moves with it but
                        // never goes left of its nFixedLeftPos.
                        if (nMaxLeftXPos < leftFormView.nFixedLeftPos) {
                            nMaxLeftXPos = leftFormView.nFixedLeftPos;
                        }
                        leftFormView.setXPosition(nMaxLeftXPos);
                    }
                } else if (touchedFormView == leftFormView) {
                    // Dragging the left form moves both forms by the same offset, so the spacing
                    // between them is kept.
                    leftFormView.setXPosition((int) (leftFormView.positionAtTouchBegan.x + fDx + displacementPosition));
                    rightFormView.setXPosition((int) (rightFormView.positionAtTouchBegan.x + fDx + displacementPosition));
                }
                showStateForms();
            }
        } else if (cMotionEvent2.getX() > lastTouchPoint) {
            // A turn from leftward to rightward rebases the same way, with displacementPosition
            // set to fDx and then subtracted instead of added.
            if (dragDirection == 0) {
                displacementPosition = fDx;
                recalcPositionAtTouchBegan();
            }
            dragDirection = 1;
            if (touchedFormView == mainFormView) {
                // A rightward drag moves the main form only once it already sits past half the
                // menu width; otherwise the move changes nothing.
                if (mainFormView.getXPosition() > nLeftMenuWidth / 2) {
                    int nXPosition = getValidMainFormPosition((int) (touchedFormView.positionAtTouchBegan.x + fDx - displacementPosition));
                    touchedFormView.setXPosition(nXPosition);
                    if (leftMenuView != null) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leftMenuView.getLayoutParams();
                        layoutParams.leftMargin = nXPosition - nLeftMenuWidth;
                        leftMenuView.setLayoutParams(layoutParams);
                        leftMenuView.postInvalidate();
                    }
                }
            } else {
                if (touchedFormView == rightFormView) {
                    rightFormView.setXPosition((int) (rightFormView.positionAtTouchBegan.x + fDx - displacementPosition));
                    if (leftFormView != null) {
                        ViewGroup.MarginLayoutParams leftLayoutParams = (ViewGroup.MarginLayoutParams) leftFormView.getLayoutParams();
                        ViewGroup.MarginLayoutParams rightLayoutParams = (ViewGroup.MarginLayoutParams) rightFormView.getLayoutParams();
                        // The left form is pushed only when its right edge (margin plus width) is
                        // at or before the right form's left margin. It is then placed so the two
                        // edges meet. Both values come from the views' layout params.
                        if((leftLayoutParams.leftMargin + leftLayoutParams.width) <= rightLayoutParams.leftMargin)
                            leftFormView.setXPosition(rightLayoutParams.leftMargin - leftLayoutParams.width);
                    }
                } else if (touchedFormView == leftFormView) {
                    leftFormView.setXPosition((int) (leftFormView.positionAtTouchBegan.x + fDx - displacementPosition));
                    rightFormView.setXPosition((int) (rightFormView.positionAtTouchBegan.x + fDx - displacementPosition));
                }
                showStateForms();
            }
        }
        lastTouchPoint = Float.valueOf(cMotionEvent2.getX());
        return true;
    }

    @Override
    public boolean onUp(MotionEvent cMotionEvent, int fVelocityX) {
        if (!isUseGesture) {
            return false;
        }

        if (touchedFormView == null) {
            return false;
        }
        // Total horizontal travel since the press; together with the release velocity it decides
        // deletes and menu snapping.
        int nDX = (int) (cMotionEvent.getX() - downPoint.x);
        if (touchedFormView == rightFormView) {
            // The delete test gets true when the last movement was rightward or there was none
            // (direction 1 or -1). The right form's deletion starts at the last index.
            if (isDeleteFormCondition(rightFormView, dragDirection != 0, fVelocityX, nDX)) {
                deleteFormsFromIndex(screenFormViewStack.size() - 1);
                onGestureEnd();
                return true;
            }
        }
        if (touchedFormView == leftFormView) {
            if (isDeleteFormCondition(leftFormView, dragDirection != 0, fVelocityX, nDX)) {
                // A delete through the left form starts at the second-to-last index. If that test
                // fails, the right form alone is tested next.
                deleteFormsFromIndex(screenFormViewStack.size() - 2);
                onGestureEnd();
                return true;
            }
            if (isDeleteFormCondition(rightFormView, dragDirection != 0, fVelocityX, nDX)) {
                deleteFormsFromIndex(screenFormViewStack.size() - 1);
                onGestureEnd();
                return true;
            }
        }
        // Direction 0 means the last movement was leftward. With no movement at all (-1), nothing
        // snaps and only onGestureEnd runs.
        if (dragDirection == 0) {
            if (touchedFormView == mainFormView) {
                if (nLeftMenuWidth > 0) {
                    // After a leftward drag the menu stays open only if the main form is still
                    // past half the menu width and the release was slow (speed 500 or less) or
                    // short (50 px or less). For example, with a 300 menu and the main form at
                    // 200, a speed of 300 opens the menu, while a flick at 600 over 80 px closes
                    // it.
                    if (mainFormView.getXPosition() > nLeftMenuWidth / 2 && (Math.abs(fVelocityX) <= 500 || Math.abs(nDX) <= 50)) {
                        showLeftMenu();
                    } else {
                        hideLeftMenu();
                    }
                }
            } else if (touchedFormView == rightFormView) {
                if (leftFormView == null) {
                    // With no left neighbour, the right form snaps so its right edge meets the
                    // frame's right edge.
                    rightFormView.setXPositionAnimation(nMainFrameWidth - rightFormView.nFormWidth);
                } else {
                    // By default the right form rests fully beside the left form. A fast flick, or
                    // an overlap larger than half of (nFormWidth - nOwnerWidth), instead rests it
                    // at nFixedLeftPos + nOwnerWidth, partly over the left form. For example, with
                    // width 400, owner 250, the left form at 0 and the right form at 300, the
                    // overlap of 100 exceeds 75, so it rests at 250.
                    int nRightXPosition = leftFormView.nFixedLeftPos + leftFormView.nFormWidth;
                    if (Math.abs(fVelocityX) > 500 && leftFormView.nOwnerWidth > 0) {
                        nRightXPosition = leftFormView.nFixedLeftPos + leftFormView.nOwnerWidth;
                    } else if (leftFormView.nOwnerWidth > 0 && (leftFormView.getXPosition() + leftFormView.nFormWidth) - rightFormView.getXPosition() > (leftFormView.nFormWidth - leftFormView.nOwnerWidth) / 2) {
                        nRightXPosition = leftFormView.nFixedLeftPos + leftFormView.nOwnerWidth;
                    }
                    leftFormView.setXPositionAnimation(leftFormView.nFixedLeftPos);
                    rightFormView.setXPositionAnimation(nRightXPosition);
                }
            } else if (touchedFormView == leftFormView) {
                leftFormView.setXPositionAnimation(leftFormView.nFixedLeftPos);
                // The right form returns to its start position, shifted by how far the left form's
                // x now differs from where it began.
                rightFormView.setXPositionAnimation((leftFormView.getXPosition() - leftFormView.positionAtTouchBegan.x) + rightFormView.positionAtTouchBegan.x);
            }
        } else if (dragDirection == 1) {
            if (touchedFormView == mainFormView) {
                if (nLeftMenuWidth > 0) {
                    // After a rightward drag the menu opens at half its width or more, with no
                    // speed test.
                    if (mainFormView.getXPosition() >= nLeftMenuWidth / 2) {
                        showLeftMenu();
                    } else {
                        hideLeftMenu();
                    }
                }
            } else if (touchedFormView == rightFormView) {
                if (leftFormView == null) {
                    touchedFormView.setXPositionAnimation(nMainFrameWidth - touchedFormView.nFormWidth);
                } else {
                    int nRightXPosition = leftFormView.nFixedLeftPos + leftFormView.nFormWidth;
                    // After a rightward drag only a slow release with enough overlap gives the
                    // partly covering rest; a fast release rests the form fully beside the left
                    // form.
                    if (Math.abs(fVelocityX) <= 500 && leftFormView.nOwnerWidth > 0 && (leftFormView.getXPosition() + leftFormView.nFormWidth) - rightFormView.getXPosition() > (leftFormView.nFormWidth - leftFormView.nOwnerWidth) / 2) {
                        nRightXPosition = leftFormView.nFixedLeftPos + leftFormView.nOwnerWidth;
                    }
                    leftFormView.setXPositionAnimation(leftFormView.nFixedLeftPos);
                    touchedFormView.setXPositionAnimation(nRightXPosition);
                }
            } else if (touchedFormView == leftFormView) {
                leftFormView.setXPositionAnimation(leftFormView.nFixedLeftPos);
                rightFormView.setXPositionAnimation((leftFormView.getXPosition() - leftFormView.positionAtTouchBegan.x) + rightFormView.positionAtTouchBegan.x);
            }
        }
        // Every handled gesture ends here, including one with no movement.
        onGestureEnd();
        return true;
    }

    @Override
    public int getAniDuration() {
        return ANI_DURATION;
    }
}
