/*
 * Runs shell commands by starting one sh process, or su when root is requested, and writing each
 * command to its standard input as a line followed by exit. Standard output is read on the calling
 * thread while a helper thread drains standard error. The exit code and both outputs are then
 * gathered into a CommandResult. The call blocks until the shell ends, and exceptions are logged
 * rather than thrown, which leaves result at -1.
 */
package com.welmerex.gaea.client.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommandExecution {

    /** Android的shell命令 */
    public static final String COMMAND_SH = "sh";
    /** Android的root权限shell命令 */
    public static final String COMMAND_SU = "su";
    /** Android的EXIT命令 */
    public static final String COMMAND_EXIT = "exit\n";
    /** 回车命令 */
    public static final String COMMAND_LINE_END = "\n";
    
    public static final String TAG = "CommandExecution";

    /**
     * 执行命令，并返回CommandResult结果
     * @param command
     * @param isRoot
     * @return
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        // Wraps the single command so both overloads share one path.
        String[] commands = { command };
        return execCommand(commands, isRoot);
    }

    /**
     * 执行命令，并返回CommandResult结果
     * @param commands
     * @param isRoot
     * @return
     */
    public static CommandResult execCommand(String[] commands, boolean isRoot) {
        CommandResult commandResult = new CommandResult();
        // Null or empty input returns the default result of -1 without starting a process.
        if (commands == null || commands.length == 0) {
            return commandResult;
        }
        //后台运行的进程
        Process process = null;
        // 输入shell命令的输出流
        DataOutputStream os = null;
        //执行成功命令InputStream
        BufferedReader successResult = null;
        //执行失败命令InputStream
        BufferedReader errorResult = null;
        //执行成功回显结果的StringBuilder
        StringBuilder successMsg = null;
        //执行失败回显结果的StringBuilder
        StringBuilder errorMsg = null;
        
        // Every command goes to the same shell, so a cd or variable set by one command affects the
        // commands after it.
        try {
            /**
             * 执行命令，如果isRoot为true则以su执行，否则以sh执行
             */
            process = Runtime.getRuntime().exec(isRoot ? COMMAND_SU : COMMAND_SH);
            
            /**
             * 获取shell命令的输出流
             */
            os = new DataOutputStream(process.getOutputStream());
            
            /**
             * 遍历所有命令，执行命令
             */
            for (String command : commands) {
            	
                if (command == null) {
                	// 跳过空指针
                	continue;
                }
                
                /**
                 * 在控制台上执行命令并添加回车
                 */
                os.write(command.getBytes());
                // command.getBytes uses the platform charset, while writeBytes sends only the low
                // byte of each char, which is enough for the ASCII newline and exit text.
                os.writeBytes(COMMAND_LINE_END);
                //确保刷到控制台命令顺利执行
                os.flush();
            }
            // 在控制台执行exit命令，保证命令正常执行完成
            os.writeBytes(COMMAND_EXIT);
            // Without exit the shell would keep waiting for input, its streams would never close,
            // and the readLine loops below would never end.
            os.flush();
            
            /**
             * 获取成功以及错误回显数据，此方法会阻塞当前流
             */
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            //错误回显数据，在另一线程读取，两个管道都不会写满
            final BufferedReader errorReader = errorResult;
            final StringBuilder errorText = errorMsg;
            Thread errorThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        String line;
                        // An IOException here only stops reading; the text gathered so far is
                        // kept.
                        while ((line = errorReader.readLine()) != null) {
                            errorText.append(line);
                        }
                    } catch (IOException e) {
                    }
                }
            });
            errorThread.start();
            //成功回显数据
            String s;
            while ((s = successResult.readLine()) != null) {
            	// readLine strips line breaks and none are added back, so output "a\nb" is stored
            	// as "ab".
            	successMsg.append(s);
            }
            // Joining first makes sure the helper thread has finished appending before errorMsg is
            // read. waitFor then replaces -1 with the shell's exit code, which is the status of
            // the last command run before the argument-less exit.
            errorThread.join();
            
            /**
             * 等待子进程返回（输出读完之后）
             */
            commandResult.result = process.waitFor();
            //获取到成功以及错误回显数据
            commandResult.successMsg = successMsg.toString();
            commandResult.errorMsg = errorMsg.toString();
            Log.i(TAG, commandResult.result + " | " + commandResult.successMsg
                    + " | " + commandResult.errorMsg);
        } catch (IOException e) {
        	String message = e.getMessage();
        	if (message != null){
        		Log.e(TAG, message);
        	}else{
        		Log.e(e.getMessage());
        	}
        	
        } catch (Exception e) {
        	// Also catches InterruptedException from join or waitFor. Both messages stay null when
        	// the failure happens before they are filled in.
        	String message = e.getMessage();
        	if (message != null){
        		Log.e(TAG, message);
        	}else{
        		Log.e(e.getMessage());
        	}
        } finally {
        	
            try {
            	//关闭shell命令流
                if (os != null) {
                    os.close();
                }
                //关闭成功回显数据流
                if (successResult != null) {
                    successResult.close();
                }
                //关闭错误回显数据流
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
            	String message = e.getMessage();
            	if (message != null){
            		Log.e(TAG, message);
            	}else{
            		Log.e(e.getMessage());
            	}
            }
            
            //强制销毁进程
            if (process != null) {
                // Destroys the shell when an exception skipped waitFor, so no shell process is
                // left running after the call returns.
                process.destroy();
            }
        }
        return commandResult;
    }

    /**
     * 执行命令返回结果封装对象
     *
     */
    public static class CommandResult {
    	//返回结果为-1，表示执行失败
        public int result = -1;
        /**
         * errorMsg and successMsg stay null when execCommand fails before the output is collected.
         */
        public String errorMsg;
        public String successMsg;
    }

}
