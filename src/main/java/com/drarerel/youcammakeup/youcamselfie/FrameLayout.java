package com.drarerel.youcammakeup.youcamselfie;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * The photo editor's sticker layer. placeholder: filled by the photo editor issue.
 */
public class FrameLayout {
    public FrameLayout(AllEditorView view) { // placeholder
    }

    public void setSticker(String path) { // placeholder
    }

    public void applyItem(Mainactivity.EditItem item) { // placeholder
    }

    public void setMatrix(Matrix matrix) { // placeholder
    }

    public void SetMatrix(int mode, int subMode) { // placeholder
    }

    public void endEdit(boolean commit) { // placeholder
    }

    public void SetThmb(Canvas canvas) { // placeholder
    }

    public void drawTo(Canvas canvas) { // placeholder
    }

    public void clear() { // placeholder
    }

    public void TouchObject(MotionEvent event) { // placeholder
    }

    public boolean isDragging() { // placeholder
        return false;
    }
}
