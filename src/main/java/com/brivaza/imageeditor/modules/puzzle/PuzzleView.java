package com.brivaza.imageeditor.modules.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a puzzle layout with one piece per area. A touch selects the piece under it; rotate, flip
 * and replace act on that selected ("handling") piece, corner radius and padding on all of them.
 */
public class PuzzleView extends View {

    private PuzzleLayout puzzleLayout;
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private PuzzlePiece handlingPiece;
    private int lastPosition;
    private OnPieceSelectedListener onPieceSelectedListener;

    private float pieceRadian;
    private float piecePadding;
    private boolean needDrawLine;
    private boolean needDrawOuterLine;
    private boolean touchEnable = true;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(6);
        handlePaint.setColor(Color.parseColor("#F5C539"));
    }

    /**
     * Drops all pieces and lays the new template out in the view's bounds.
     */
    public void setPuzzleLayout(PuzzleLayout layout) {
        puzzleLayout = layout;
        pieces.clear();
        handlingPiece = null;
        lastPosition = 0;
        layoutPieces();
    }

    /**
     * Adds one piece per bitmap to the free areas in order; bitmaps past the last area are left out.
     */
    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (pieces.size() == puzzleLayout.getAreaCount()) {
                break;
            }
            PuzzlePiece piece = new PuzzlePiece(bitmap);
            piece.setArea(puzzleLayout.getArea(pieces.size()));
            pieces.add(piece);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPieces();
    }

    private void layoutPieces() {
        if (puzzleLayout == null) {
            return;
        }
        puzzleLayout.setOuterBounds(new RectF(0, 0, getWidth(), getHeight()));
        for (int i = 0; i < pieces.size(); i++) {
            pieces.get(i).setArea(puzzleLayout.getArea(i));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (puzzleLayout == null) {
            return;
        }
        for (PuzzlePiece piece : pieces) {
            piece.draw(canvas, piecePadding, pieceRadian, bitmapPaint);
        }
        if (needDrawLine) {
            for (Line line : puzzleLayout.getLines()) {
                canvas.drawLine(line.startX, line.startY, line.endX, line.endY, linePaint);
            }
        }
        if (needDrawOuterLine) {
            canvas.drawRect(puzzleLayout.getOuterBounds(), linePaint);
        }
        if (handlingPiece != null) {
            canvas.drawRect(handlingPiece.getArea(), handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = -1;
            for (int i = 0; i < pieces.size(); i++) {
                if (pieces.get(i).contains(event.getX(), event.getY())) {
                    position = i;
                    break;
                }
            }
            select(position);
        }
        return true;
    }

    private void select(int position) {
        handlingPiece = position < 0 ? null : pieces.get(position);
        if (position >= 0) {
            lastPosition = position;
        }
        invalidate();
        if (onPieceSelectedListener != null) {
            onPieceSelectedListener.onPieceSelected(handlingPiece, position);
        }
    }

    /**
     * Selects again the piece last selected (the first one after a new layout).
     */
    public void resetPiece() {
        if (!pieces.isEmpty()) {
            select(lastPosition < pieces.size() ? lastPosition : 0);
        }
    }

    public void clearHandling() {
        handlingPiece = null;
    }

    public void rotate(float degrees) {
        if (handlingPiece != null) {
            handlingPiece.postRotate(degrees);
            invalidate();
        }
    }

    public void flipHorizontally() {
        flip(true);
    }

    public void flipVertically() {
        flip(false);
    }

    private void flip(boolean horizontally) {
        if (handlingPiece != null) {
            handlingPiece.postFlip(horizontally);
            invalidate();
        }
    }

    /**
     * Puts the bitmap into the selected piece at once, so the old one is no longer drawn.
     */
    public void replace(Bitmap bitmap) {
        if (handlingPiece != null) {
            handlingPiece.setBitmap(bitmap);
            invalidate();
        }
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setPieceRadian(float radian) {
        pieceRadian = radian;
        invalidate();
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    public void setPiecePadding(float padding) {
        piecePadding = padding;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    /**
     * With touch off the view ignores touches, so they reach its parent (a list item's click).
     */
    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        onPieceSelectedListener = listener;
    }

    /**
     * Told of the piece touched and its index, or of null and -1 when a touch hits no piece.
     */
    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);
    }
}
