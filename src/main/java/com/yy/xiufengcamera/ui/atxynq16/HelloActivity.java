/*
 * Android screen that inflates its layout on creation; its helpers print Hello from three static
 * methods, throw a wrapped exception and run two ten-pass loops.
 */
package com.yy.xiufengcamera.ui.atxynq16;

import android.app.Activity;
import android.os.Bundle;

import com.yy.xiufengcamera.R;

public class HelloActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the superclass onCreate to run, and skipping it fails the activity
        // launch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout._com_yy_xiufengcamera_ui_atxynq16_activity_lmldkn13);
    }
public static void sayHello(String[] args)
{
System.out.println("Hello");
}
public static void greet(String[] args)
{
System.out.println("Hello");
}
void throwWrapped()
{
try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
}
public static void printHello(String[] args)
{
System.out.println("Hello");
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
