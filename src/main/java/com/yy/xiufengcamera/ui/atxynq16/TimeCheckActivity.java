/*
 * Android screen that inflates its layout on creation; its helpers print Hello from two static
 * methods, compare clock readings in two identical methods, throw a wrapped exception and count
 * ten passes.
 */
package com.yy.xiufengcamera.ui.atxynq16;

import android.app.Activity;
import android.os.Bundle;

import com.yy.xiufengcamera.R;

public class TimeCheckActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._com_yy_xiufengcamera_ui_atxynq16_activity_bsdhom12);
    }
public static void sayHello(String[] args)
{
System.out.println("Hello");
}
void checkTimeDirection()
{
long start=System.currentTimeMillis();
// Start is read first, then each test rereads the clock: with start 500, a read of 500 fails the
// first test and a read of 501 fails the second, so the forward message prints.
if(System.currentTimeMillis()<start) System.out.println("Time travelling, woo hoo!");
else if(System.currentTimeMillis()==start) System.out.println("Time stood still!");
else System.out.println("Ok, time still moving forward");
}
public static void greet(String[] args)
{
System.out.println("Hello");
}
void throwWrapped()
{
// Always throws; the caught Exception becomes the cause of the RuntimeException.
try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
}
void checkTimeOrder()
{
long start=System.currentTimeMillis();
if(System.currentTimeMillis()<start) System.out.println("Time travelling, woo hoo!");
else if(System.currentTimeMillis()==start) System.out.println("Time stood still!");
else System.out.println("Ok, time still moving forward");
}
void countToTen()
{
for(int i=0;i<10;i++) {
}
}
}
