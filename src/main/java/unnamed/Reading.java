/*
 * Holds one timestamped value and normalises it in setValue into a float number, a display string,
 * a plainText string and a trend against the previous number. Float.MIN_VALUE marks a value that
 * has no numeric reading. compareTo orders readings by number when both have one and by display
 * text otherwise.
 */
package unnamed;

import java.text.ParseException;
import java.util.Date;

public class Reading implements Storable, Comparable {
  public int trend = 0; // -1 = down; 0 = no trend; +1 = up
  public float number = Float.MIN_VALUE;
  public float previousNumber = Float.MIN_VALUE;
  public String plainText, display;
  public long timestamp;
  public Object value;
public final void appendLine(StringBuffer sb, String key){
sb.append(key + "=" + this.value + '\n');
}
/**
 * Stale means older than 15 minutes (900000 ms); a negative timestamp is never stale.
 */
public final boolean isStale(){
	if(this.timestamp < 0){
		return false;
	}
	long now = System.currentTimeMillis();
	return timestamp >= 0
				&& timestamp +
					15 * 60 * 1000 < now;
}
public final String toString(){
return display;
}
public final float getNumber(){
return number;
}
/**
 * The argument must be a Reading, or the cast throws ClassCastException, unless this reading is
 * non-numeric, in which case its text is compared directly.
 */
public final int compareTo(Object value){
	if(value == null){
		return 1;
	}
	float x0 = this.number, x1;
	if(this.number == Float.MIN_VALUE
			|| (x1 = ((Reading) value).getNumber()) == Float.MIN_VALUE){
		return display.compareTo(value.toString());
	}

	if (x0 < x1) {
		return -1;
	}
	if (x0 > x1) {
		return 1;
	}
	return 0;
}
/**
 * Returns the value it replaces. A string holding '/' is read as a mixed fraction, one holding ','
 * is parsed with numberFormat ("1,234" → 1234), and any other string is tried as an Integer, then
 * as a Float, then kept as text. Number types other than Float and Integer set number but keep the
 * old display strings.
 */
public final Object setValue(Object value, long timestamp){
  Object result = this.value;
  this.timestamp = timestamp;
  this.value = value;
  this.previousNumber = this.number;
  if(value instanceof Number) {
    number = ((Number) value).floatValue();
    if (value instanceof Float) {
		display = AppUtils2.priceFormat.format(number);
		plainText = AppUtils2.formatFraction(number);
    }else if (value instanceof Integer){
      display = plainText = AppUtils2.numberFormat.format(number);
    }
  }else if(value instanceof String && ((String) value).indexOf('/') != -1){
    try{
      number = AppUtils2.parseMixedFraction((String) value);
      display = AppUtils2.priceFormat.format(number);
      this.value = new Float(number);
      plainText = (String) value;
    }catch(Exception e){
      display = plainText = value.toString();
      number = Float.MIN_VALUE;
    }
  }else if (value instanceof String && ((String) value).indexOf(',') != -1){
    try{
      this.value = AppUtils2.numberFormat.parse((String) value);
    	  number = ((Number) this.value).floatValue();
      	 display = plainText = (String) value;
    }catch(ParseException e){
      display = plainText = value.toString();
      number = Float.MIN_VALUE;
    }
  }else if(value instanceof String){
    try{
      this.value = value = Integer.valueOf((String) value);
      number = ((Integer) value).intValue();
      display = plainText = AppUtils2.numberFormat.format(number);
    }catch(NumberFormatException e){
      try{
        this.value = value = Float.valueOf((String) value);
        number = ((Float) value).floatValue();
        display = AppUtils2.priceFormat.format(number);
        plainText = AppUtils2.formatFraction(number);
      }catch(NumberFormatException f){
        display = plainText = value.toString();
        number = Float.MIN_VALUE;
      }
    }
  }else if(value instanceof java.util.Date){
    this.value = plainText = display
    	= AppUtils2.formatDuration(((Date) value).getTime());
    number = Float.MIN_VALUE;
  }else{
    plainText = display = value.toString();
    number = Float.MIN_VALUE;
  }
if(number > previousNumber) trend = 1;
else if(number < previousNumber) trend = -1;
else trend = 0;
  return result;
}
public Reading(){}
public Reading(Object value, long timestamp){
setValue(value, timestamp);
}
}
