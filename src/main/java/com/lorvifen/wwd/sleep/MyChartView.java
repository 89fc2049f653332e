/*
 * Custom view that plots an integer-keyed map of double values as a line or a smoothed curve over
 * a labelled grid. Callers hand over data and scale through setData, pick the style with
 * setChartType and then invalidate. Each onDraw re-sorts the keys ascending, draws horizontal grid
 * lines with y labels, gives each key a column with an x label and an optional vertical line, then
 * maps each value to a pixel point and joins the points. Vertical layout rests on topPadding,
 * bottomPadding and baseline, and the left margin is 50 dp.
 */
package com.lorvifen.wwd.sleep;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

@SuppressLint("ViewConstructor") 
class MyChartView extends View {
	
	private ChartType chartType = ChartType.Line;
	private Point[] points = new Point[100];
	Context context;
    /**
     * Pixel height of the plot area; zero means not yet measured, so the first onDraw sets it from
     * the view height minus bottomPadding and later draws keep that value.
     */
    int baseline=0; 
    /**
     * Value at the top grid line; with valueStep it sets the band count, e.g. 1000 / 100 gives 10
     * bands.
     */
    int maxValue = 1000;
    int valueStep=100;
    String xLabelSuffix;
    String yLabelSuffix="";
    
    Boolean showGrid ;
    int topPadding = 15;
    int bottomPadding = 40;
    
    
    HashMap<Integer,Double> dataMap;
    /**
     * Keys of dataMap in ascending order, rebuilt on every onDraw; null when dataMap is null,
     * which skips all plotting.
     */
    ArrayList sortedDataKeys;
    
    
    //背景颜色
    int backgroundColor = 0;
    int backgroundResource = 0;

	public MyChartView(Context context) {
		super(context);
		this.context = context;
	}
	public MyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
	public MyChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Centres the text on x with y as the text baseline, using a new bold 18 px paint on each
     * call.
     */
    private void drawLabel(String text, int x,int y, Canvas canvas) {
        
    	Paint labelPaint = new Paint();
    	labelPaint.setAlpha(255);
    	labelPaint.setTextSize(18);
    	labelPaint.setTypeface(Typeface.create("Consolas",Typeface.BOLD));

    	labelPaint.setTextAlign(Paint.Align.CENTER);
    	
        canvas.drawText(text, x, y, labelPaint);  
    }
    

    /**
     * Joins consecutive points with cubic Béziers whose two control points sit at the horizontal
     * midpoint, each at its own end's height, so the curve leaves and enters every point level.
     * E.g. (100,300) to (200,100) uses controls (150,300) and (150,100). Fewer than two points
     * draw nothing.
     */
    private void drawCurve(Point[] points, Canvas canvas, Paint paint) {
    	  Point startp = new Point();
    	  Point endp = new Point();  
    	  for(int i = 0; i < points.length - 1; i++) {    
    	    startp = points[i]; 
    	    endp = points[i + 1];    
    	    int wt = (startp.x + endp.x) / 2;  
    	    Point p3 = new Point();    
    	    Point p4 = new Point();  
    	    p3.y = startp.y;    
    	    p3.x = wt;    
    	    p4.y = endp.y;    
    	    p4.x = wt;    
    	    Path path = new Path();   
    	    path.moveTo(startp.x, startp.y);    
    	    path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);    
    	    canvas.drawPath(path, paint);    
    	  }  
    	}
    
    /**
     * The y value is measured down from the top, so larger values sit higher; the value divided by
     * maxValue is a double because the map holds Double. E.g. baseline 400, value 250 and maxValue
     * 1000 give 400 - 100 = 300, plus topPadding 15 = 315.
     */
    private Point[] buildPoints(ArrayList ks,HashMap<Integer,Double> values,ArrayList xs,int maxValue,int baseline){
		int tempValue=0;
		Point[] points = new Point[ks.size()];
		for(int i=0;i<ks.size();i++){
			tempValue = baseline - (int)(baseline * (values.get(ks.get(i)) / maxValue));
			points[i] = new Point((Integer)xs.get(i) ,tempValue + topPadding);	
		}
		return points;
	
	}
    /**
     * Straight-segment version of drawCurve: one line for each consecutive pair, and nothing for
     * fewer than two points.
     */
    private void drawLines(Point[] points, Canvas canvas, Paint paint){
    	Point startp = new Point();
  	  	Point endp = new Point();   
  	  	for(int i = 0; i < points.length - 1; i++){    
  	  		startp = points[i]; 
  	  		endp = points[i + 1]; 
    	    canvas.drawLine(startp.x, startp.y, endp.x, endp.y, paint);	
    	}
    }
    
    public int dp2px(Context context, float dp) {
    	
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, so the result rounds to the nearest pixel; 50 dp at density
        // 2.75 gives 137.5 + 0.5, which is 138.
        return (int) (dp * scale + 0.5f);
    }
    
    /**
     * Returns the keys ascending by in-place selection sort, in which each pass swaps the smallest
     * remaining key into position i. An empty map gives an empty list, and a null map gives null.
     */
    public ArrayList sortKeys(HashMap<Integer,Double> values ){
		ArrayList<Integer> ks = new ArrayList<Integer>();
		if (values != null) {
			 for (Entry<Integer, Double> entry : values.entrySet()) { 
			    	ks.add(entry.getKey());
	        }
			 
			 for (int i=0;i<ks.size();i++) {  
		            Integer min = ks.get(i);  
		            int index = i;        // 无序区最小元素索引
		            for (int j = i + 1; j < ks.size(); j++)
		               
		                if (ks.get(j) < min) {  // 找到最小的数
		                    min = ks.get(j);    // 将最小数的值赋给min  
		                    index = j;          // 将最小数的索引保存
		                }
		           
		            ks.set(index,ks.get(i)); // 将第一个元素与最小元素进行交换
		            ks.set(i, min);  
		        }  
			return ks;
		} else{
			return null;
		}		
	}

    public void setChartBackgroundColor(int color){
    	this.setBackgroundColor(color);
    	
    }
    public void setChartType(ChartType chartType){
    	this.chartType = chartType;
    	
    }
    /**
     * Stores the references only; nothing redraws until the caller invalidates. showGrid is
     * unboxed in onDraw whenever there are keys, so it must be non-null by then.
     */
    public void setData(HashMap<Integer,Double> dataMap, int maxValue, int valueStep,String xLabelSuffix,String yLabelSuffix,Boolean showGrid){
    	this.dataMap=dataMap;
        this.maxValue = maxValue;
    	this.valueStep = valueStep;	
    	this.xLabelSuffix = xLabelSuffix; 
    	this.yLabelSuffix = yLabelSuffix;
        this.showGrid = showGrid;
    	
    }

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (backgroundColor != 0){
			this.setChartBackgroundColor(backgroundColor);
		}
		if (backgroundResource != 0){
			this.setBackgroundResource(backgroundResource);
		}
		
		sortedDataKeys = sortKeys(dataMap);
		
		int tempHeight =this.getHeight();
		if(baseline == 0 ){
			baseline = tempHeight - bottomPadding;
		}	
		int tempWidth =this.getWidth();
		int leftPadding = dp2px(context,50f);
		
		// Integer band count; the loop draws count + 1 lines, and line i is labelled valueStep *
		// i.
		int count = maxValue/valueStep;
		Paint paint =new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		paint.setAntiAlias (true);
	    paint.setStrokeWidth(2);
	    paint.setStyle(Style.STROKE);
	    
	    //画横坐标线跟Y轴的值
	    for (int i=0;i<count+1;i++ ){
	    	if (i==count){
	    		paint.setColor(Color.GRAY);
	    	}
		    canvas.drawLine(leftPadding, baseline - baseline/count*i + topPadding, tempWidth, baseline - baseline/count*i + topPadding, paint);
		    drawLabel( valueStep*i + yLabelSuffix, leftPadding/2, baseline - baseline/count*i + topPadding, canvas);
	    }
	    
	    ArrayList<Integer> xs = new ArrayList<Integer>();
	    paint.setColor(Color.GRAY);

	    if(sortedDataKeys != null){
	    	for (int j=0;j<sortedDataKeys.size(); j++ ){	    
			    // The plot width is split evenly by key count and offset by the margin: width
			    // 1000, margin 150 and five keys give step 170 and x values 150, 320, 490, 660 and
			    // 830.
			    xs.add((tempWidth - leftPadding)/sortedDataKeys.size() * j + leftPadding);
			    //画竖坐标线跟X轴的点
			    if(showGrid){
			    	canvas.drawLine((tempWidth - leftPadding)/sortedDataKeys.size() * j + leftPadding, topPadding, (tempWidth - leftPadding)/sortedDataKeys.size() * j + leftPadding, baseline + topPadding, paint);
				
			    }
			    // The x label sits at baseline + 40, which is 25 px below the bottom grid line at
			    // baseline + topPadding.
			    drawLabel(String.valueOf(sortedDataKeys.get(j)) + xLabelSuffix, (tempWidth - leftPadding)/sortedDataKeys.size() * j + leftPadding, baseline + 40, canvas);
		    } 
		  
		    // xs and sortedDataKeys share indexes, so each point takes the x of its own column.
		    points = buildPoints(sortedDataKeys, dataMap, xs, maxValue, baseline);
		  
			paint.setColor(Color.GREEN);
			paint.setStyle(Style.STROKE);
		    paint.setStrokeWidth(4);

		    if (this.chartType == ChartType.Curve){
			    drawCurve(points,canvas,paint);
		    }
		    else{
		    	drawLines(points,canvas,paint);	
		    }
	    }
	   
	}
	
	
	
	@Override
	 public boolean onTouchEvent(MotionEvent event)
	 {
	  // Consumes every touch, so gestures on the chart do nothing and are not passed on to the
	  // parent views.
	  return true;
	 }
	
}
