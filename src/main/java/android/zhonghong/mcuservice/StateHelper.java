/*
 * Turns integer user-state codes into enter or exit requests for a logic service, sent as service
 * intents to one fixed package. A lazily created singleton holds a table that pairs StateType
 * codes with StateName strings. enter and quit both go through stateProc, which looks the code up
 * in that table and starts the service with the request kind and the matched name.
 */
package android.zhonghong.mcuservice;

import android.content.Context;
import android.content.Intent;

public class StateHelper {

	/**
	 * Sole instance, created on the first getInstance call under the class lock and never cleared
	 * afterwards.
	 */
	private static StateHelper mStateHelper;

	private SystemProxy mSystemProxy;

	/**
	 * Action set on every intent stateProc builds; together with setPackage it addresses the logic
	 * service.
	 */
	private static final String ACTION_LOGIC = "zhonghong.intent.action.LOGIC";

	private static final String TAG = "SourceHelper";
	
	// 状态类型与发送给logic服务的状态名的对应表
	private States[] mStateInfoTab = {
		new States(StateType.USER_STATE_NORMAL, StateName.NORMAL),
		new States(StateType.USER_STATE_SETUP, StateName.SETUP),
		new States(StateType.USER_STATE_BT, StateName.BT),
		new States(StateType.USER_STATE_BT_TALKING, StateName.BT_TALKING),
		new States(StateType.USER_STATE_BACKSIGHT, StateName.BACK),
		new States(StateType.USER_STATE_OTHERAPP_AUDIO, StateName.OTHERAPP_AUDIO),
		new States(StateType.USER_STATE_3G_TALKING, StateName.G3_TALKING),
		new States(StateType.USER_STATE_APP1, StateName.APP1),
		new States(StateType.USER_STATE_DVR, StateName.DVR),
		new States(StateType.USER_STATE_CCD, StateName.CCD),
		new States(StateType.USER_STATE_SPEECH, StateName.SPEECH),
		new States(StateType.USER_STATE_HELP, StateName.HELP),
	};

	
	/**
	 * One table row: a StateType code and the name sent for it as the "val" extra.
	 */
	private class States {
		int type;
		String name;
		
		public States(int type, String name) {
			this.type = type;
			this.name = name;
		}
	}
	
	/**
	 * Codes that callers pass to enter and quit. Only the twelve codes with a row in mStateInfoTab
	 * get a name; any other code, such as USER_STATE_GPS (4), yields an intent with no "val"
	 * extra. The values skip numbers and are not declared in order.
	 */
	public static class StateType {

		public static final int USER_STATE_NORMAL = 0 ;

		public static final int USER_STATE_SETUP = 1 ;

		public static final int USER_STATE_BT = 2;

		public static final int USER_STATE_BT_TALKING = 3 ;

		public static final int USER_STATE_GPS = 4 ;

		public static final int USER_STATE_CCD = 5 ;

		public static final int USER_STATE_BACKSIGHT = 6 ;

		public static final int USER_STATE_PHOTO = 7;

		public static final int USER_STATE_EBOOK = 8 ;

		public static final int USER_STATE_TFT_OFF = 9 ;

		public static final int USER_STATE_APP1 = 10 ;

		public static final int USER_STATE_APP2 = 11 ;

		public static final int USER_STATE_APP3 = 12 ;

		public static final int USER_STATE_APP4 = 13 ;

		public static final int USER_STATE_APP5 = 14 ;

		public static final int USER_STATE_APP6 = 15 ;

		public static final int USER_STATE_APP7 = 16 ;

		public static final int USER_STATE_APP8 = 17 ;

		public static final int USER_STATE_APP9 = 18 ;

		public static final int USER_STATE_3G_TALKING = 24 ;

		public static final int USER_STATE_SPEECH = 25 ;

		public static final int USER_STATE_OTHERAPP_AUDIO = 26 ;

		public static final int USER_STATE_FRONTSIGHT = 29 ;

		public static final int USER_STATE_SELFCAR = 28;
		
		public static final int USER_STATE_DVR=30 ; 
		
		public static final int USER_STATE_HELP=31 ; 

	}
	
	/**
	 * Names the logic service receives; POWEROFF has no row in the table, so stateProc never sends
	 * it.
	 */
	private static final class StateName {
		public static final String NORMAL = "normal";
    	public static final String SETUP = "setup";
    	public static final String APP1 = "app1";
    	public static final String BACK = "back";
    	public static final String BT = "bt";
    	public static final String BT_TALKING = "bt_talking";
    	public static final String G3_TALKING = "3g_talking";
    	public static final String CCD = "ccd";
    	public static final String OTHERAPP_AUDIO = "otherapp_audio";
    	public static final String POWEROFF = "poweroff";
    	public static final String HELP = "help";
    	public static final String DVR = "dvr";
    	public static final String SPEECH = "speech";
	}

	/**
	 * Every call takes the class lock, so concurrent first calls still create only one instance.
	 */
	public static StateHelper getInstance() {
		synchronized (StateHelper.class) {
			if (mStateHelper == null) {
				mStateHelper = new StateHelper();
			}
			return mStateHelper;
		}
	}

	private StateHelper() {
		mSystemProxy = new SystemProxy();
	}

	/**
	 * Sets "req" to "enter_state" or "exit_state", then scans the table and adds the first
	 * matching name as "val". For example, enter(USER_STATE_BACKSIGHT), code 6, sends req
	 * "enter_state" with val "back".
	 */
	private void stateProc(int state, boolean enter, Context ctx) {
		Intent toLogicstate = new Intent(ACTION_LOGIC);
		toLogicstate.putExtra("req", enter ? "enter_state" : "exit_state");
		toLogicstate.setPackage("com.zhonghong.logic");

		for (States s : mStateInfoTab) {
			if (s.type == state) {
				toLogicstate.putExtra("val", s.name);
				break;
			}
		}

		// Any exception from startService is printed and swallowed, so enter and quit give the
		// caller no sign of failure.
		try {
			ctx.startService(toLogicstate);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void enter(int state, Context ctx) {
		
		stateProc(state, true, ctx);
	}

	public void quit(int state, Context ctx) {
		
		stateProc(state, false, ctx);
	}

	public int getState() {
		return 0;
	}

	public int getStateMask() {
		return 0;
	}
}
