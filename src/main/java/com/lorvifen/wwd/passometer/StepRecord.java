/*
 * Serializable holder for one history entry. Every value is kept as a String and shown as is by
 * HistoryAdapter.
 */
package com.lorvifen.wwd.passometer;

import java.io.Serializable;

public class StepRecord
  implements Serializable
{
  /**
   * Kept as Strings: if these became ints, TextView.setText would treat them as resource ids.
   */
  private String calories;
  private String countTime;
  private String date;
  private String distance;
  private String goalStep;
  private String recordTime;
  private String speed;
  private String stepCount;

  public String getCalories()
  {
    return this.calories;
  }

  public String getCountTime()
  {
    return this.countTime;
  }

  /**
   * Shown by HistoryAdapter when its mode is 2.
   */
  public String getDate()
  {
    return this.date;
  }

  public String getDistance()
  {
    return this.distance;
  }

  public String getGoalStep()
  {
    return this.goalStep;
  }

  /**
   * HistoryAdapter shows this value directly or split on spaces, and DeleteButtonClickListener
   * sends it as the "date" extra that identifies the record to delete.
   */
  public String getRecordTime()
  {
    return this.recordTime;
  }

  public String getSpeed()
  {
    return this.speed;
  }

  public String getStepCount()
  {
    return this.stepCount;
  }

  public void setCalories(String calories)
  {
    this.calories = calories;
  }

  public void setCountTime(String countTime)
  {
    this.countTime = countTime;
  }

  public void setDate(String date)
  {
    this.date = date;
  }

  public void setDistance(String distance)
  {
    this.distance = distance;
  }

  public void setGoalStep(String goalStep)
  {
    this.goalStep = goalStep;
  }

  public void setRecordTime(String recordTime)
  {
    this.recordTime = recordTime;
  }

  public void setSpeed(String speed)
  {
    this.speed = speed;
  }

  public void setStepCount(String stepCount)
  {
    this.stepCount = stepCount;
  }
}
