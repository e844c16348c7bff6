/*
 * Draws up to three line series on one shared pair of axes, each with its own data array, colours,
 * scaling maximum and optional gradient fill under the line. The public setters store data or
 * options and mostly call invalidate. onDraw then rebuilds every Paint from the colour fields,
 * sizes the axes from the measured view size and the optional axis labels, and calls drawPaint
 * once per visible series. Axis geometry is kept in fields that onDraw writes before drawPaint
 * reads them, and the current/next point fields are scratch values overwritten for each point.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BroLineChart3 extends View{
    private Paint asixPaint;//线条Paint
    private Paint gridPaint;
    private Paint textPaint;//文字Paint
    private Paint pointPaint;//点形状Paint
    private Paint mPointPaint;
    private Paint shaderPaint;//画笔渐变
    private Shader mShader;//渐变色填充
    private Paint linePaint;//折线Paint

    private Paint pointPaint1;//点形状Paint
    private Paint mPointPaint1;
    private Paint linePaint1;//折线Paint

    private Paint pointPaint2;//点形状Paint
    private Paint mPointPaint2;
    private Paint linePaint2;//折线Paint

    //折线1
    private double[] datas=new double[0];
    private List<String> yString=new ArrayList<>();
    private List<String> xString=new ArrayList<>();
    private boolean isShow=false;//设置此条折线是否显示
    private boolean isShader=false;//设置是否渲染
    //折线2
    private boolean isShow1=false;
    private boolean isShader1=false;
    private double[] datas1=new double[0];
    private List<String> yString1=new ArrayList<>();
    private List<String> xString1=new ArrayList<>();
    //折线3
    private boolean isShow2=false;
    private boolean isShader2=false;
    private double[] datas2=new double[0];
    private List<String> yString2=new ArrayList<>();
    private List<String> xString2=new ArrayList<>();

    /**
     * Value that maps to the top of the y axis for series 1. Larger values plot above marginTop. A
     * max of 0 makes the double division give infinite or NaN coordinates rather than throw.
     */
    private int max=100;//数据中最大的值
    private int max1=100;//数据中最大的值
    private int max2=100;//数据中最大的值
    /**
     * Space under the x axis; x tick labels are drawn with their baseline at marginBottom/2 above
     * the view's bottom edge.
     */
    private float marginBottom=100;
    private float marginRight=0;//右边界宽度
    /**
     * Set by onDraw only when yLabel is non-empty, so it keeps its last value (initially 0)
     * otherwise.
     */
    private float marginTop=0;//上边界高度
    private float marginLeft=10;//左边界宽度
    private float yAsixLength;//y轴长度
    private float xAsixLength;//x轴长度
    private float currPointX;//当前原点x坐标
    private float currPointY;//当前原点y坐标
    private float nextPointX;//下一个原点x坐标
    private float nextPointY;//下一个原点y坐标
    private float offsetLeft;//偏移
    /**
     * The first point of every series sits this far right of the y axis, so the last of n points
     * lands at offsetLeft + (n-1)/n of the x axis length.
     */
    private float pointMarginLeft=60;//初始原点距离y轴距离
    private float textWidth;//文字宽度
    private boolean showGrid=false;//设置是否显示网格
    private int radius=8;//设置点的大小
    private int textSize=20;//设置文字大小
    /**
     * When true, point labels show each value divided by 10000 before MathUtil.twoNumber formats
     * it, e.g. 25000 is passed on as "2.5".
     */
    private boolean yLabelToDouble=false;//true 显示数据/10000

    private Context mContext;
    private int asixColor;//设置坐标轴颜色
    private int xTextColor;//设置x轴坐标文字颜色
    private String xLabel;//设置x轴标识
    private int yTextColor;//设置y轴坐标文字颜色
    private String yLabel;//设置y轴标识
    private int lineColor;//设置折线线条颜色
    private int pointColor;//设置点颜色
    private int pointTextColor;//设置点文字颜色
    private int lineColor1;//折线2
    private int pointTextColor1;
    private int lineColor2;//折线3
    private int pointTextColor2;

    /**
     * Without attributes, the colour fields keep their default 0, which as an ARGB int is fully
     * transparent, and both axis labels stay null.
     */
    public BroLineChart3(Context context) {
        super(context);
        mContext = context;
    }

    public BroLineChart3(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The getColor/getString calls below use plain positional indexes into
        // R.styleable.BroLineChart, so they depend on the order in which that styleable declares
        // its attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BroLineChart);

        showGrid = typedArray.getBoolean(3,false);

        asixColor = typedArray.getColor(0, Utils.getResColor(mContext, R.color.color_C8C8C8));
        xTextColor = typedArray.getColor(6, Utils.getResColor(mContext, R.color.color_646464));
        lineColor = typedArray.getColor(1, Utils.getResColor(mContext, R.color.color_56B9F0));

        yTextColor = typedArray.getColor(8, Utils.getResColor(mContext, R.color.color_56B9F0));
        pointColor = typedArray.getColor(2, Utils.getResColor(mContext, R.color.color_56B9F0));
        pointTextColor = typedArray.getColor(4, Utils.getResColor(mContext, R.color.color_56B9F0));
        xLabel = typedArray.getString(5);
        yLabel = typedArray.getString(7);

        //折线2
        lineColor1 = typedArray.getColor(1, Utils.getResColor(mContext, R.color.color_8BBC77));
        pointTextColor1 = typedArray.getColor(4, Utils.getResColor(mContext, R.color.color_8BBC77));
        //折线3
        lineColor2 = typedArray.getColor(1, Utils.getResColor(mContext, R.color.color_F5A623));
        pointTextColor2 = typedArray.getColor(4, Utils.getResColor(mContext, R.color.color_F5A623));
        typedArray.recycle();
    }


    /**
     * Keeps the caller's array itself, so later writes to it appear on the next draw. It must be
     * non-null when isShow is true, because drawPaint reads its length.
     */
    public void setDatas(double[] datas,boolean isShow,boolean isShader){
        this.datas=datas;
        this.isShow=isShow;
        this.isShader=isShader;
        invalidate();
    }
    public void setDatas1(double[] datas,boolean isShow,boolean isShader){
        this.datas1=datas;
        this.isShow1=isShow;
        this.isShader1=isShader;
        invalidate();
    }
    public void setDatas2(double[] datas,boolean isShow,boolean isShader){
        this.datas2=datas;
        this.isShow2=isShow;
        this.isShader2=isShader;
        invalidate();
    }

    /**
     * Copies the elements into the view's own list; a null argument makes addAll throw.
     */
    public void setYString(List<String> values){
        yString.clear();
        yString.addAll(values);
        invalidate();
    }
    public void setYString1(List<String> values){
        yString1.clear();
        yString1.addAll(values);
        invalidate();
    }
    public void setYString2(List<String> values){
        yString2.clear();
        yString2.addAll(values);
        invalidate();
    }

    public void setXString(List<String> values){
        xString.clear();
        xString.addAll(values);
        invalidate();
    }
    public void setXString1(List<String> values){
        xString1.clear();
        xString1.addAll(values);
        invalidate();
    }
    public void setXString2(List<String> values){
        xString2.clear();
        xString2.addAll(values);
        invalidate();
    }

    public int getMax() {
        return max;
    }
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }
    public int getMax1() {
        return max1;
    }
    public void setMax1(int max1) {
        this.max1 = max1;
        invalidate();
    }
    public int getMax2() {
        return max2;
    }
    public void setMax2(int max2) {
        this.max2 = max2;
        invalidate();
    }

    public String getxLabel() {
        return xLabel;
    }
    /**
     * No invalidate here, so the new label appears only on the next redraw triggered elsewhere.
     */
    public void setxLabel(String xLabel) {
        this.xLabel = xLabel;
    }
    public String getyLabel() {
        return yLabel;
    }
    public void setyLabel(String yLabel) {
        this.yLabel = yLabel;
        invalidate();
    }
    public boolean isyLabelToDouble() {
        return yLabelToDouble;
    }
    public void setyLabelToDouble(boolean yLabelToDouble) {
        this.yLabelToDouble = yLabelToDouble;
        invalidate();
    }
    /**
     * Like setxLabel, this does not request a redraw.
     */
    public void setShowGrid(boolean isShow) {
        showGrid = isShow;
    }

    /**
     * Runs at the start of every onDraw, so each frame's Paints pick up the current colour fields.
     */
    private void initPaint(){
        //------坐标轴------
        asixPaint = new Paint();
        asixPaint.setColor(asixColor);
        asixPaint.setStrokeWidth(6);
        asixPaint.setAntiAlias(true);
        //------坐标轴文字------
        textPaint = new Paint();
        textPaint.setColor(xTextColor);
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        //------网格线------
        gridPaint = new Paint();
        gridPaint.setColor(Utils.getResColor(mContext,R.color.brown_color_D2AC6F));
        gridPaint.setStrokeWidth(3);
        gridPaint.setAntiAlias(true);

        //----点状图-----
        pointPaint = new Paint();
        pointPaint.setColor(Utils.getResColor(mContext,R.color.color_56B9F0));
        pointPaint.setStrokeWidth(4);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setAntiAlias(true);
        // White fill drawn over the stroked ring with the same radius. A stroke is centred on the
        // circle edge, so with width 4 and radius 8 only the outer part of the ring, from 8 to 10,
        // stays visible.
        mPointPaint = new Paint();
        mPointPaint.setColor(Utils.getResColor(mContext,R.color.white));
        mPointPaint.setStrokeWidth(2);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setAntiAlias(true);
        pointPaint1 = new Paint();
        pointPaint1.setColor(Utils.getResColor(mContext,R.color.color_8BBC77));
        pointPaint1.setStrokeWidth(4);
        pointPaint1.setStyle(Paint.Style.STROKE);
        pointPaint1.setAntiAlias(true);
        mPointPaint1 = new Paint();
        mPointPaint1.setColor(Utils.getResColor(mContext,R.color.white));
        mPointPaint1.setStrokeWidth(2);
        mPointPaint1.setStyle(Paint.Style.FILL);
        mPointPaint1.setAntiAlias(true);
        pointPaint2 = new Paint();
        pointPaint2.setColor(Utils.getResColor(mContext,R.color.color_F5A623));
        pointPaint2.setStrokeWidth(4);
        pointPaint2.setStyle(Paint.Style.STROKE);
        pointPaint2.setAntiAlias(true);
        mPointPaint2 = new Paint();
        mPointPaint2.setColor(Utils.getResColor(mContext,R.color.white));
        mPointPaint2.setStrokeWidth(2);
        mPointPaint2.setStyle(Paint.Style.FILL);
        mPointPaint2.setAntiAlias(true);

        //-----折线1---------
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(4);
        linePaint.setAntiAlias(true);
        linePaint.setTextSize(textSize);

        //-----折线2---------
        linePaint1 = new Paint();
        // The initial colour is overwritten because drawPaint sets the series' own lineColor
        // before each segment.
        linePaint1.setColor(lineColor);
        linePaint1.setStrokeWidth(4);
        linePaint1.setAntiAlias(true);
        linePaint1.setTextSize(textSize);
        //-----折线3---------
        linePaint2 = new Paint();
        linePaint2.setColor(lineColor);
        linePaint2.setStrokeWidth(4);
        linePaint2.setAntiAlias(true);
        linePaint2.setTextSize(textSize);
        //画笔渐变
        shaderPaint=new Paint();
        shaderPaint.setAntiAlias(true);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        initPaint();
        //画x轴
        xAsixLength=getMeasuredWidth()-marginLeft;
        if(!TextUtils.isEmpty(xLabel)){
            // Reserves the label's width plus 20 px on the right; the label is drawn 10 px past
            // the axis end, on the axis baseline.
            marginRight=textPaint.measureText(xLabel)+20;
            xAsixLength=getMeasuredWidth()-marginLeft-marginRight;
            canvas.drawText(xLabel,xAsixLength+marginLeft+10,getMeasuredHeight()-marginBottom,textPaint);
        }
        //画y轴
        if(!TextUtils.isEmpty(yLabel)){
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Top margin is the text line height plus 20, and the y label baseline sits halfway
            // down that margin.
            marginTop=fontMetrics.bottom-fontMetrics.top+20;
            canvas.drawText(yLabel,marginLeft,marginTop/2,textPaint);
        }
        //y轴
        canvas.drawLine(marginLeft,marginTop,marginLeft,getMeasuredHeight()-marginBottom,asixPaint);
        //x轴
        canvas.drawLine(marginLeft,getMeasuredHeight()-marginBottom,marginLeft+xAsixLength,getMeasuredHeight()-marginBottom,asixPaint);
        //y轴长度
        yAsixLength=getMeasuredHeight()-marginBottom-marginTop;
        //初始原点x坐标
        offsetLeft=marginLeft+pointMarginLeft;
        // Series are drawn in order 1, 2, 3, so later series paint over earlier ones where they
        // overlap.
        if(isShow){
            drawPaint(canvas, isShader,1,linePaint,lineColor,pointTextColor,datas, pointPaint, mPointPaint,max);
        }
        if(isShow1){
            drawPaint(canvas, isShader1,2,linePaint1,lineColor1,pointTextColor1, datas1,pointPaint1,mPointPaint1,max1);
        }
        if(isShow2){
            drawPaint(canvas,isShader2,3,linePaint2,lineColor2,pointTextColor2, datas2,pointPaint2,mPointPaint2,max2);
        }
    }


    /**
     * Draws series 1 straight from the fields, without gradient fill and with the raw value as
     * label unless yLabelToDouble is set. When xString is non-empty it must hold at least
     * datas.length entries, since it is indexed without a size check.
     */
    private void drawOne(Canvas canvas) {
        for (int i = 0; i <datas.length;i++){
            currPointX=i*xAsixLength/datas.length+offsetLeft;
            currPointY=(float)((yAsixLength-datas[i]*yAsixLength/max)+marginTop);
            if (datas!=null&&datas.length>0&&i<datas.length-1){
                //画折线
                linePaint.setColor(lineColor);
                nextPointX=(i+1)*xAsixLength/datas.length+offsetLeft;
                nextPointY=(float)((yAsixLength-datas[i+1]*yAsixLength/max)+marginTop);
                canvas.drawLine(currPointX,currPointY,nextPointX,nextPointY,linePaint);
                Path path=new Path();
                path.moveTo(currPointX,currPointY);
                path.lineTo(nextPointX,nextPointY);
                path.lineTo(nextPointX,getMeasuredHeight()-marginBottom-5);
                path.lineTo(currPointX,getMeasuredHeight()-marginBottom-5);
                path.lineTo(currPointX,currPointY);
                path.close();
            }
            //花点
            canvas.drawCircle(currPointX,currPointY,radius,pointPaint);
            canvas.drawCircle(currPointX,currPointY,radius,mPointPaint);
            linePaint.setColor(pointTextColor);
            String point=String.valueOf(datas[i]);
            if(yLabelToDouble){
                point=String.valueOf(datas[i]/10000);
                point=MathUtil.twoNumber(point.toString());
            }
            textWidth=linePaint.measureText(point);
            //点文字
            canvas.drawText(point,currPointX-textWidth/2,currPointY-30,linePaint);
            if(xString!=null&&xString.size()>0){
                textWidth=textPaint.measureText(xString.get(i));
                canvas.drawText(xString.get(i),i*xAsixLength/datas.length+offsetLeft-textWidth/2,getMeasuredHeight()-marginBottom/2,textPaint);
            }
        }
    }

    /**
     * Plots one series: for each value it draws the segment to the next point, the optional
     * gradient under it, then the point ring, the value text and the x tick label. The geometry
     * fields must already be set by onDraw. type only selects the gradient colour, and the x
     * labels always come from xString, whichever series is drawn.
     */
    private void drawPaint(Canvas canvas, boolean isShader,int type,Paint linePaint,int lineColor,int pointTextColor,double[] mDatas, Paint pointPaint, Paint mPaint, int max) {
        for (int i = 0; i <mDatas.length;i++){
            // Points are spaced evenly by the series length. With xAsixLength 690, offsetLeft 70
            // and three values, x is 70, 300 and 530.
            currPointX=i*xAsixLength/mDatas.length+offsetLeft;
            // Inverts the value so larger values sit higher. With height 400, marginBottom 100 and
            // marginTop 0, the y axis is 300 long, so 50 of max 100 gives y 150 and 0 gives 300,
            // on the x axis.
            currPointY=(float)((yAsixLength-mDatas[i]*yAsixLength/max)+marginTop);
            // Every point except the last gets a segment to its successor, so one value draws only
            // a point and an empty array draws nothing.
            if (mDatas!=null&&mDatas.length>0&&i<mDatas.length-1){
                //画折线
                linePaint.setColor(lineColor);
                nextPointX=(i+1)*xAsixLength/mDatas.length+offsetLeft;
                nextPointY=(float)((yAsixLength-mDatas[i+1]*yAsixLength/max)+marginTop);
                canvas.drawLine(currPointX,currPointY,nextPointX,nextPointY,linePaint);
                //填充渐变
                Path path=new Path();
                path.moveTo(currPointX,currPointY);
                path.lineTo(nextPointX,nextPointY);
                // The fill polygon runs from the segment straight down to 5 px above the x axis
                // line, then back up to the start.
                path.lineTo(nextPointX,getMeasuredHeight()-marginBottom-5);
                path.lineTo(currPointX,getMeasuredHeight()-marginBottom-5);
                path.lineTo(currPointX,currPointY);
                path.close();
                // This parameter receives the series' isShader flag, so it turns on
                // the gradient fill under each segment.
                if (isShader) {
                    // 1 maps to the series-1 colour resource, 2 to series 2, and any other value
                    // to series 3.
                    int color=0;
                    if(1==type){
                        color=R.color.color_56B9F0;
                    }else if(2==type){
                        color=R.color.color_8BBC77;
                    }else{
                        color=R.color.color_F5A623;
                    }
                    // Each segment gets its own vertical gradient, from the series colour at the
                    // current point's height to white at the x axis. CLAMP keeps the end colours
                    // beyond that span, e.g. under the lower end of a rising segment.
                    mShader = new LinearGradient(currPointX, currPointY, currPointX, getMeasuredHeight() - marginBottom ,
                            new int[]{Utils.getResColor(mContext, color),
                                    Color.WHITE},null, Shader.TileMode.CLAMP);
                    shaderPaint.setShader(mShader);
                    canvas.drawPath(path, shaderPaint);
                }
            }
            //花点
            canvas.drawCircle(currPointX,currPointY,radius,pointPaint);
            canvas.drawCircle(currPointX,currPointY,radius,mPaint);
            // linePaint is reused for the value text, so its colour is switched here and set back
            // to the line colour at the top of the next segment.
            linePaint.setColor(pointTextColor);
            String point=String.valueOf(mDatas[i]);
            // Both branches pass the value as a string through MathUtil.twoNumber; only the
            // divided branch scales it by 1/10000 first.
            if(yLabelToDouble){
                point=String.valueOf(mDatas[i]/10000);
                point=MathUtil.twoNumber(point.toString());
            }else{
                point=String.valueOf(mDatas[i]);
                point=MathUtil.twoNumber(point.toString());
            }
            textWidth=linePaint.measureText(point);
            //点文字
            canvas.drawText(point,currPointX-textWidth/2,currPointY-30,linePaint);
            // The size > i check lets xString be shorter than the data; points past its end simply
            // get no tick label.
            if(xString!=null&&xString.size()>0&&xString.size()>i){
                textWidth=textPaint.measureText(xString.get(i));
                // The label is centred under the point's x on the baseline marginBottom/2 above
                // the bottom edge. When several series are shown, the same labels are drawn again
                // at each series' own spacing.
                canvas.drawText(xString.get(i),i*xAsixLength/mDatas.length+offsetLeft-textWidth/2,getMeasuredHeight()-marginBottom/2,textPaint);
            }
        }
    }

}
