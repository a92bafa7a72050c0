/*
 * Acts as a Thread.UncaughtExceptionHandler that reports a crash before handing it on. a(Context)
 * makes one shared instance, and the constructor stores the default handler present at that time.
 * On a crash, uncaughtException calls a(int, String, String), which starts an e object and polls
 * the field e until the private report method sets it. That method posts the new record and any
 * stored older one as a JSON array, and on failure stores the crash locally. Control then goes to
 * a_3 after a 2 second pause, or else to the stored previous handler.
 */
package com.testin.agent.a;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class d implements Thread.UncaughtExceptionHandler {
  /**
   * When set, this hook replaces the previous handler as the next step after a crash is reported.
   */
  public static TestinUncaughtExceptionHandler a_3 = null;
  Context d_3;
  /**
   * Set to true at the end of every path through the private report method; a(int, ...) polls it,
   * and uncaughtException kills the process once it is true.
   */
  boolean e = false;
  /**
   * When true, b(...) returns without starting anything; no code here sets it.
   */
  boolean f = false;
  
  private static d b = null;
  private Thread.UncaughtExceptionHandler c_3;

  private d(Context context) {
    this.d_3 = context;
    this.c_3 = Thread.getDefaultUncaughtExceptionHandler();
  }

  /**
   * The context from the first call is kept, and later calls return the same instance and ignore
   * their context.
   */
  public static d a(Context context) {
    if (b == null)
    	b = new d(context);
    return b;
  }

  // 供上报线程调用私有的发送方法
  static void access$4800(d reporter, com.testin.agent.b.a crash_info) {
    reporter.a(crash_info);
  }

  private void a(com.testin.agent.b.a crash_info)
  {
	  com.testin.agent.c.m rp = new com.testin.agent.c.m();
	  com.testin.agent.b.c rs = new com.testin.agent.b.c(d_3);
	  com.testin.agent.c.m rp_old = rs.b();

	  // If this check fails, the crash is only stored through e.a.a and e is set so the waiting
	  // caller can go on.
	  if (com.testin.agent.e.c.a(d_3) && (com.testin.agent.e.g.h() || !h.a.isReportOnlyWifi())) {
	       // Code 10 fills the record as "submit" through e.a.a, and 11 as "exception" through
	       // e.a.b.
	       switch(Integer.valueOf(crash_info.c()))
	       {
	       case 10:
	           rp.a("submit");
	           rp.b( com.testin.agent.e.a.a(crash_info) );
	           break;
	           
	       case 11:
	           rp.a("exception");
	           rp.b( com.testin.agent.e.a.b(crash_info) );
	           break;
	       }
	       
	       JSONArray crashinfos_json = new JSONArray();
	       crashinfos_json.put(rp.a());
	       // The payload holds the new record first and the stored older record second, if there
	       // is one.
	       if(rp_old != null)	crashinfos_json.put(rp_old.a());
	             
	       try{
	    	 com.testin.agent.e.g.a( (Long) null);
	    	 int timeout = com.testin.agent.e.d.j(d_3);
	         String response = k.a(com.testin.agent.e.c.a("/cpi/crash"),
	                                        crashinfos_json.toString(), "submore", timeout);
	         if (!TextUtils.isEmpty(response))
	         {
	               JSONObject obj_ret = new JSONObject(response);
	               // A response whose "en" is 0 calls rs.a(-1); any other value stores the crash
	               // and calls rs.b(-1). If "en" is missing, the exception is caught below.
	               switch(obj_ret.getInt("en"))
	               {
	                   case 0 : {
	                               if(rp_old != null)
	                                   rs.a(-1);
	                               break;
	                            }
	                   default :
	                     com.testin.agent.e.a.a(d_3, crash_info);
	                     if(rp_old != null)
	                          rs.b(-1);
	                     break;  
	               }
	         }
	         else
	         {
	              com.testin.agent.e.a.a(d_3, crash_info);
	         }
	       }catch(Exception ex){
	    	   com.testin.agent.e.a.a(d_3, crash_info);
	    	   a(ex);
	       }finally{
	    	     // This runs on success, failure and exception alike, so the polling loop in
	    	     // a(int, ...) can end.
	    	     e = true;
	       }
	  }else{
	       com.testin.agent.e.a.a(d_3, crash_info);
	       e = true;
	  } 
  }
  
  
  /**
   * Sends the exception text as {"et": ...} with the "sdkcatch" tag and a 30000 timeout; all
   * errors inside are swallowed.
   */
  public static void a(Exception e) {
	  try {
		if(com.testin.agent.e.g.h() || !h.a.isReportOnlyWifi()){
			String s = com.testin.agent.e.g.a(e);
			
			JSONObject jo = new JSONObject();
			jo.put("et", s);
			s = jo.toString();
			
			if(com.testin.agent.e.c.a(h.b))
				k.a(com.testin.agent.e.c.a("/cpi/crash"),
						       s, "sdkcatch", 30000);
		}
	  }catch(Exception ex){}
  }
  
  public void a(int transfer_type, String crash_time, String time_trace)
  {
        if(d_3 == null){
      	  a(new Exception("mContext is null"));
      	  return;
        }  
  	  
       com.testin.agent.e.g.a((Long) null);
       new e(this, transfer_type, crash_time, time_trace).start();

  	    // 等待上报线程完成
  	    while (!e) {
  	      try {
  	        Thread.sleep(1L);
  	      } catch (Exception ex) {
  	    	 a(ex);
  	      }
  	    }
 
  }
  
   /**
    * Unlike a(int, ...), this starts the work and returns at once without waiting for e.
    */
   public void b(int transfer_type, String crash_time, String time_trace) {
     if(d_3 == null) return;
     if(f) return;
       com.testin.agent.e.g.a( (Long) null );
       new f(this, transfer_type, crash_time, time_trace).start();
   }
   

  @Override
  public void uncaughtException(Thread t, Throwable throwable) {
	  // Once a report has finished, e stays true, so any later uncaught exception kills the
	  // process right away.
	  if( e == true)
	  {
		  Process.killProcess(Process.myPid());
	  } else {
		  String time_trace = com.testin.agent.e.g.a(throwable);
		  // The trace text is passed as the second argument and an empty string as the third.
		  a( 0, time_trace, "" );
	  }
	  
	  if( a_3 != null )
	  {
		 try{   Thread.sleep(2000);
		 }catch(Exception ex){
			 a(ex);
		 }
	         a_3.testinUncaughtException();
	  } else if ( c_3 != null ) {
		  c_3.uncaughtException(t, throwable);
	  }
  }
}
