package com.welmerex.gaea.client.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

/**
 * Picks a device, connects through BluetoothPrintService and sends the current page's content to a
 * printer.
 */
public class BluetoothPrint extends Activity {
    // Debugging
    private static final String TAG = "BluetoothPrint\u2014>";
    
    // Message types sent from the BluetoothPrintService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Key names received from the BluetoothPrintService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1910;
    private static final int REQUEST_ENABLE_BT = 1911;

    // Layout Views
    private TextView mTitle;
    private ListView mConversationView;
    private Button mSendButton;

    // Name of the connected device
    private String mConnectedDeviceName = null;
    // Array adapter for the conversation thread
    private ArrayAdapter<String> mConversationArrayAdapter;
    
    // Local Bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter = null;
    // Member object for the chat services
    private BluetoothPrintService mChatService = null;
    
    private String pContent = "";
    private String pTitle = "";

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        MobArkAgent.setHardwareAccelerated(this);
		//禁止截屏
		ActivityUtil.prohibitScreenShot(this);
		
        // The custom title feature has to be requested before setContentView, or the call fails.
        requestWindowFeature(android.view.Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.exmobi_printscreen);
    	getWindow().setFeatureInt(android.view.Window.FEATURE_CUSTOM_TITLE,R.layout.exmobi_custom_title);
        // Set up the custom title
    	mTitle = (TextView)findViewById(R.id.exmobi_title_left_text);
    	mTitle.setText(R.string.exmobi_bluetoothtitle);
    	// mTitle is reassigned to the right title text, which the handler later updates with the
    	// connection state.
    	mTitle = (TextView)findViewById(R.id.exmobi_title_right_text);
        

        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
  // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.exmobi_no_support_bluetooth, Toast.LENGTH_LONG).show();
            // Without an adapter the activity ends here; onStart still runs and reads
            // mBluetoothAdapter.
            finish();
        }else{
        	
        	Intent serverIntent = null;
        // Launch the DeviceListActivity to see devices and do scan
        serverIntent = new Intent(this, DeviceListActivity.class);
        // The device picker is started first; its result arrives in onActivityResult as
        // REQUEST_CONNECT_DEVICE.
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
        // Initialize the array adapter for the conversation thread
        if (mConversationArrayAdapter == null)
		mConversationArrayAdapter = new ArrayAdapter<String>(this, R.layout.exmobi_message);
		HtmlPage htmlPage = getHtmlPage();
		if (htmlPage != null) {
			BlockView blockviwe = (BlockView) htmlPage.getRootView();
			if (blockviwe != null) {
				List<View> vs = blockviwe.childViews_;
				// Content is collected once at creation from the root block's children, so page
				// changes after this are not printed.
				pContent = BluetoothContentUtil.getPrintContent(vs,mConversationArrayAdapter);
			}		
			pTitle = htmlPage.title_;
		}else{
			pContent = "";
			pTitle = "";
		}
		
        }
    }

	/**
	 * Returns the active page of the active window, or null when there is no active window.
	 */
	private HtmlPage getHtmlPage() {
		WinManagerModule win = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		Window w = win.getActiveWindow();
		HtmlPage page = null;
		if (w != null) {
			page = w.getActivePage();
		}
		return page;
	}

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "+ ON START +");
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        // Otherwise, setup the chat session
        } else {
            // The service is created only once, whether Bluetooth was already on here or enabled
            // later in onActivityResult.
            if (mChatService == null) setupChat();
        }
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        Log.e(TAG, "+ ON RESUME +");
        // Performing this check in onResume() covers the case in which BT was
        // not enabled during onStart(), so we were paused to enable it...
        // onResume() will be called when ACTION_REQUEST_ENABLE activity returns.
        if (mChatService != null) {
            // Only if the service has not started yet
            if (mChatService.getState() == 0) {
              // Start the Bluetooth chat services
              mChatService.start();
            }
        }
    }

    private void setupChat() {
        // Initialize the array adapter for the conversation thread
        if (mConversationArrayAdapter == null)
		mConversationArrayAdapter = new ArrayAdapter<String>(this, R.layout.exmobi_message);
        mConversationView = (ListView) findViewById(R.id.exmobi_contentprint);
        mConversationView.setAdapter(mConversationArrayAdapter);

        // Initialize the send button with a listener that for click events
        mSendButton = (Button) findViewById(R.id.exmobi_buttonprint);

        mSendButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {                
                // Printing is allowed only in state 3, the connected state also shown in the
                // title.
                if (mChatService.getState() != 3) {                	
                    Toast.makeText(BluetoothPrint.this, R.string.exmobi_linkSend, Toast.LENGTH_SHORT).show();
                    return;
                }else{
                	bluutoothPrint();
                }
            }
        });

        // Initialize the BluetoothPrintService to perform bluetooth connections
        mChatService = new BluetoothPrintService(this, mHandler);

    }
    /**
     * 
     * print format content
     * 
     */
    private void bluutoothPrint() {
        
    	int lv = pContent.length();//得到content 長度
    	String[] s = new String[lv];
    	// Nothing is sent when both the content and the title are empty.
    	if(lv > 0 || (pTitle != null && pTitle.length() > 0)){
		 	
			mChatService.write(PrintUtil.initPrinter());
    		try {
				// Gives the printer time to finish initialising before the reset command.
				Thread.sleep(400);
			} catch (InterruptedException e) {
				Log.e(e.getMessage());
			}
    		mChatService.write(PrintUtil.resetPrinter());
    		mChatService.write(PrintUtil.setPrinter(4));
    		
    		for(int i = 0; i < lv; i++){//输出列表中数据
    			
    			s[i] = String.valueOf(pContent.charAt(i));
    			// "/n" in the content marks a line break
    			if(s[i].equals("/") && i+1 < lv){
    				s[i+1] = String.valueOf(pContent.charAt(i+1));
    				if(s[i+1].equals("n")){
    					mChatService.write(PrintUtil.setPrinter(3));
    					s[i] = PrintUtil.RepString(s[i], "/", "");
    					s[i+1] = PrintUtil.RepString(s[i+1], "n", "");
    					i=i+1;
    					continue;
    				}
    			}
    			// Characters are sent one at a time, each encoded separately.
    			printContent(s[i]);
    		}
		    		
    		// Two trailing line feeds push the last printed line out of the printer.
    		mChatService.write(PrintUtil.setPrinter(3));
    		mChatService.write(PrintUtil.setPrinter(3));
    	}
    }
    @Override
    public synchronized void onPause() {
        super.onPause();
        Log.e(TAG, "- ON PAUSE -");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "- ON STOP -");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "- ON DESTROY -");
        // Stop the Bluetooth chat services
        if (mChatService != null) mChatService.stop();
        finish();
    }

    // The Handler that gets information back from the BluetoothPrintService
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	Log.i("", "msg.what----------------------------->" + msg.what);
            switch (msg.what) {
            case MESSAGE_STATE_CHANGE:
                Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                switch (msg.arg1) {
                // States 3 and 2 show connected and connecting; 0 and 1 show not connected and ask
                // to re-enable Bluetooth if it is off.
                case BluetoothPrintService.STATE_CONNECTED:
                    mTitle.setText(R.string.exmobi_title_connected_to);
                    mTitle.append(mConnectedDeviceName);
                    break;
                case BluetoothPrintService.STATE_CONNECTING:
                    mTitle.setText(R.string.exmobi_title_connecting);
                    break;
                case BluetoothPrintService.STATE_NONE://蓝牙被关闭时自动重启
                case BluetoothPrintService.STATE_LISTEN:
                    mTitle.setText(R.string.exmobi_title_not_connected);
                    BluetoothAdapter cwjBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (cwjBluetoothAdapter == null) {
                    	Toast.makeText(BluetoothPrint.this, R.string.exmobi_noFound_or_noExist, Toast.LENGTH_SHORT).show();
                    }
                    if (!cwjBluetoothAdapter.isEnabled()) {
                       Intent TurnOnBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                       BluetoothPrint.this.startActivityForResult(TurnOnBtIntent, REQUEST_ENABLE_BT);
                   }
                    break;
                }
                break;
            case MESSAGE_DEVICE_NAME:
                // save the connected device's name
                mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                Toast.makeText(getApplicationContext(), "Connected to "
                               + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_TOAST:
                Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST),
                               Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };
    /**
     * print content
     */
    public boolean printContent(String str){  
        byte[] sendData = null;//字符串转byte 数值数组
    	try{
    		String str1 = str;
        // GB2312 is used so Chinese text reaches the printer in that encoding; an unsupported
        // encoding logs and sends nothing.
        sendData = str1.getBytes("GB2312");
        mChatService.write(sendData);
    	}catch(UnsupportedEncodingException ue){
    		Log.e(ue.getMessage());
    	}
        return true;  
    }

// The destination for the actual connection attempt
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode) {
        case REQUEST_CONNECT_DEVICE:
            // When DeviceListActivity returns with a device to connect
            if (resultCode == Activity.RESULT_OK) {
                // Get the device MAC address
                String address = data.getExtras()
                                     .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                // Get the BLuetoothDevice object
                Log.i("", "device MAC------------------------->" + address);
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                // Attempt to connect to the device
                try {
					// The socket made here is discarded; the connection itself is made by
					// mChatService.connect.
					device.createRfcommSocketToServiceRecord(MY_UUID);
				} catch (IOException e1) {
					Log.e(e1.getMessage());
				}
               
               // mChatService is set only after Bluetooth is enabled, so a device picked before
               // then reaches a null service.
               mChatService.connect(device);
            }
            break;
        case REQUEST_ENABLE_BT:
            // When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
                // Bluetooth is now enabled, so set up a chat session
            	 if (mChatService == null) setupChat();	 
            } else {
                // User did not enable Bluetooth or an error occured
                Log.d(TAG, "BT not enabled");
                Toast.makeText(this, R.string.exmobi_bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                // Refusing to enable Bluetooth ends the activity.
                finish();
            }
            break;
        }
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
