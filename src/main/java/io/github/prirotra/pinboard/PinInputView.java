/*
 * Draws a PIN box as a row of textCount square cells and keeps the typed characters in a
 * StringBuilder, showing each one as a filled dot. addText and deteleText change the builder and
 * redraw. Reaching textCount calls finishEditListener.onFinishEdit, typing past it calls
 * onOverInput, and each removal calls DeteleListener.onDelete. onMeasure makes the height one cell
 * wide, and onSizeChanged derives the cell width and the divider positions from the laid-out
 * width. onDraw uses these for the background, border, dividers, highlighted cells and dots. When
 * the view is inflated from a layout, colours for lines, dots and highlight come from XML
 * attributes.
 */
package io.github.prirotra.pinboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * 密码输入框
 */
public class PinInputView extends View{
    /**
     * Number of cells. It sets the cell width, the divider count, the highlight range and the
     * length at which entry finishes.
     */
    private int textCount = 6; //输入最大个数
    private Paint paint;
    /**
     * Given in dp. init converts it to whole pixels and stores the result in rLWidth, which is the
     * stroke width and the border inset.
     */
    private float lineWidth = 1f;//边框大小
    private float rLWidth = 0f;//边框大小
    /**
     * Given in dp and replaced by its pixel value when init runs.
     */
    private float inputRadius = 5f;//原点半径大小
    private int bgColor = Color.WHITE;
    private int lineColor = Color.GRAY;
    private int actionColor = Color.RED;
    private int circleColor = Color.BLACK;
    /**
     * Dividers between cells, always textCount - 1, set by initXY.
     */
    private int lineCount = 0;//竖边线个数

    private Path path = new Path();

    /**
     * Width of one cell in pixels, also used as the drawn height of the box.
     */
    private float item;

    private float round = 8f;
    /**
     * Holds the typed characters. The same object is handed to listeners and returned by
     * getBuilder.
     */
    public StringBuilder builder;
    private RectF rectF;
    /**
     * x positions of the dividers. With a width of 600 and 6 cells, item is 100 and the list is
     * 100, 200, 300, 400, 500.
     */
    private LinkedList<Float> xPoints = new LinkedList<>();

    private finishEditListener listener = null;
    private DeteleListener deteleListener = null;

    public interface finishEditListener {
        void onFinishEdit(StringBuilder builder);
        void onOverInput(StringBuilder builder);
    }
    public interface DeteleListener{
        void onDelete(StringBuilder builder);
    }

    public PinInputView(Context context) {
        super(context);
        builder = new StringBuilder("");
        init();
    }

    public PinInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        builder = new StringBuilder("");
        init(attrs);
    }

    public PinInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        builder = new StringBuilder("");
        init(attrs);
    }
    @TargetApi(21)
    public PinInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        builder = new StringBuilder("");
        init(attrs);
    }

    private void init(AttributeSet attributeSet) {
        // Attributes missing from the XML fall back to gray lines, black dots and a red highlight.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.PinInputView);
        //设置线框颜色
        lineColor = typedArray.getColor(R.styleable.PinInputView_lineColor, Color.GRAY);
        //输入圆颜色
        circleColor = typedArray.getColor(R.styleable.PinInputView_textPassworColor, Color.BLACK);
        //焦点框颜色
        actionColor = typedArray.getColor(R.styleable.PinInputView_actionColor, Color.RED);
        init();
        typedArray.recycle();
    }

    /**
     * 初始化
     */
    private void init(){
        xPoints.clear();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);// 设置抗锯齿效果
        paint.setColor(bgColor);
        rLWidth = dip2px(getContext() ,lineWidth);
        paint.setStrokeWidth(rLWidth);//设置线条粗细
        inputRadius = dip2px(getContext(),inputRadius) ;
        rectF = new RectF() ;
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 1 dp at density 2.75 gives (int) 3.25, which is 3.
        return (int) (dpValue * scale + 0.5f);
    }

    private void initXY(){
        xPoints.clear();
        lineCount = textCount - 1;
        // getWidth() / textCount is integer division before widening to float, so a width of 605
        // also gives an item of 100.
        item = getWidth() / textCount;

        for (int i = 1; i <= lineCount; i++) {
            xPoints.add(i * item);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initXY();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) ;
        // The height is set to one cell width so the cells are square. The requested height is
        // ignored.
        int height = width / textCount ;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画背景
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(bgColor);
        rectF.set(0,0,getWidth(),item);
        canvas.drawRoundRect(rectF,round,round,paint);
        //画边框
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        // Inset by half the stroke so the whole border line stays inside the view.
        rectF.set(rLWidth / 2f, rLWidth / 2f, getWidth() - (rLWidth / 2f), item - (rLWidth / 2f));
        canvas.drawRoundRect(rectF,round,round,paint);
        //划分线
        for(int i = 0 ; i<lineCount; i++){
            canvas.drawLine(xPoints.get(i),0,xPoints.get(i),item,paint);
        }

        // The highlight spans the cells up to the next one to type. Empty highlights cell 1, two
        // characters highlight cells 1 to 3, and five or six highlight the whole box.
        if (builder.length() == 0) {
            drawAction(canvas, 1);
        } else {
            drawAction(canvas, Math.min(builder.length() + 1, textCount));
        }

        drawText(canvas);
    }

    private void drawAction(Canvas canvas, int index) {
        //画焦点框
        paint.setColor(actionColor) ;
        path.reset();
        path.rewind();
        // At textCount, the whole border and every divider are redrawn in the highlight colour.
        if (index == textCount) {
            rectF.set(rLWidth / 2f, rLWidth / 2f, getWidth() - (rLWidth / 2f), item - (rLWidth / 2f));
            canvas.drawRoundRect(rectF,round,round,paint);
            //划分线
            for (int i = 0; i < lineCount; i++) {
                canvas.drawLine(xPoints.get(i), 0, xPoints.get(i), item, paint);
            }

        } else if (index == 1) {
            //圆角
            rectF.set(rLWidth / 2f, rLWidth / 2f, xPoints.get(0), item);
            // Only the top-left and bottom-left corners are rounded, so the highlight's right edge
            // meets a divider squarely.
            path.addRoundRect(rectF, new float[]{round, round, 0, 0, 0, 0, round, round}, Path.Direction.CCW);
            canvas.drawPath(path, paint);
        } else {
            //圆角
            rectF.set(rLWidth / 2f, rLWidth / 2f, xPoints.get(index - 1), item);
            path.addRoundRect(rectF, new float[]{round, round, 0, 0, 0, 0, round, round}, Path.Direction.CCW);
            canvas.drawPath(path, paint);
            //划分线
            for (int i = 0; i < index - 1; i++) {
                canvas.drawLine(xPoints.get(i), 0, xPoints.get(i), item, paint);
            }
        }
    }

    //画圆
    private void drawText(Canvas canvas) {
        paint.setColor(circleColor) ;
        paint.setStyle(Paint.Style.FILL);

        int typedCount = builder.length();
        float y = item / 2f ;
        float x = 0;

        // Dot i sits at the centre of cell i. The first is between 0 and the first divider, the
        // last is between the last divider and the right edge, and the others are between dividers
        // i-1 and i.
        for (int i = 0; i < typedCount; i++) {
            if (i == 0) {
                x = xPoints.get(0) / 2f ;
            } else if(i == this.textCount-1){
                x = (xPoints.get(xPoints.size()-1)+getWidth())/2f;
            } else {
                x = (xPoints.get(i-1)+xPoints.get(i)) / 2f ;

            }
            canvas.drawCircle(x, y, inputRadius, paint);
        }
    }

    //添加输入内容
    public void addText(String text){
        // A full box rejects the new text and reports onOverInput instead.
        if (builder.length() == textCount) {
            if (listener != null) {
                listener.onOverInput(builder);
            }
            return;
        }
        builder.append(text);
        invalidate();
        // onFinishEdit fires only on the append that brings the length to textCount.
        if (builder.length() == textCount) {
            if (listener != null) {
                listener.onFinishEdit(builder);
            }
        }
    }
    //删除内容
    public void deteleText(){
        if (builder.length()>0) {
            // onDelete fires only when a character was actually removed. The redraw happens either
            // way.
            builder.setLength(builder.length()-1);
            if (deteleListener != null) {
                deteleListener.onDelete(builder);
            }
        }
        invalidate();
    }
    //清空内容
    public void cleanText(){
        // Empties the box without calling any listener.
        builder.setLength(0);
        invalidate();
    }
    //获取输入最大个数
    public int getTextCount(){
        return this.textCount;
    }
    //设置输入最大个数
    public void setTextCount(int count){
        // Recomputes the dividers from the current width and trims typed text beyond the new
        // count. Before layout, getWidth() is 0, and onSizeChanged recomputes the dividers once a
        // size is set.
        this.textCount = count;
        initXY();
        if(count<builder.length()){
            builder.setLength(count);
        }
    }
    //获取输入内容
    public StringBuilder getBuilder(){
        // Returns the live builder, not a copy, so edits by the caller show on the next redraw.
        return builder;
    }

    //设置背景颜色
    public void setBgColor(int color){
        // Used from the next onDraw; this setter does not trigger a redraw.
        this.bgColor = color;
    }
    //设置线框颜色
    public void setLineColor(int color){
        this.lineColor = color;
    }
    public finishEditListener getListener() {
        return listener;
    }
    public void setListener(finishEditListener listener) {
        this.listener = listener;
    }


    public DeteleListener getDeteleListener() {
        return deteleListener;
    }
    public void setOnDeteleListener(DeteleListener deteleListener) {
        this.deteleListener = deteleListener;
    }


}
