/*
 * Android screen that shows its layout on creation, with three methods that always end in an
 * unchecked exception, a current-time getter and two ten-pass loops.
 */
package com.yy.xiufengcamera.ui.atxynq16;

import android.app.Activity;
import android.os.Bundle;

import com.yy.xiufengcamera.R;

import java.util.Date;

public class ErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._com_yy_xiufengcamera_ui_atxynq16_activity_jdxvve4);
    }
void throwWrapped()
{
// The checked Exception is caught at once and passed as the cause, so callers need no throws
// clause and see a RuntimeException whose getCause() carries the message "Failed".
try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
}
void throwChained()
{
try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
}
void throwNested()
{
try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
}
Date currentDate()
{
return new Date();
}
void countToTen()
{
for(int i=0;i<10;i++) {
}
}
void loopTenTimes()
{
for(int i=0;i<10;i++) {
}
}
}
