package com.obrilor.proxy;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

public class ProxyClient {

    private static ProxyClient instance = null;
    private String serverIp;
    /**
     * Stored as a short, so every URL masks it with 0xFFFF to print ports above 32767 correctly;
     * for example, 40000 is stored as -25536 and is formatted back as 40000.
     */
    private short serverPort;

    public static ProxyClient getInstance() {
        if (instance == null ){ 
            instance = new ProxyClient();   
        }
        return instance;
    } 

    private ProxyClient() {

    }

    /**
     * Returns -5 when no port appears in time, otherwise the hello result of 0 or -1.
     */
    public int initConnection(String address, String version) {
    	int result;
    	serverIp = address;
    	
    	serverPort = waitForWebServerPort();
        if (serverPort != 0 ) {
            result = sendHello(version);
        } else {
        	result = -5;
        }

    	return result;
    }
    
    private int sendHello(String version) {
    	int result;
        HttpURLConnection connection = null;

        try {
            // The version is URL-encoded so spaces or & cannot break the query string; for
            // example, "1.0 beta" is sent as 1.0+beta.
            String url = String.format("http://127.0.0.1:%d/hello?ver=%s", serverPort & 0xFFFF, URLEncoder.encode(version, "UTF-8")) ;
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection(Proxy.NO_PROXY);

            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Close");
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            connection.connect();

            // The body is read and discarded, and only the status code decides the result; error
            // statuses make getInputStream throw, which also ends in -1.
            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder buffer = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();

            int responseCode = connection.getResponseCode();

            if (responseCode == 200) {
                result = 0;
            } else {
            	result = -1;
            }

        } catch (Exception e) {
            // Any failure, including the 8 s connect or 10 s read timeout, gives -1, and this path
            // does not call the native error recorder.
            System.out.println("P2PJNI: initConnect error: " + e.toString());
            result = -1;

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

    	return result;
    }
    
    public String syncSendRequest(String request) {
        // Each branch below replaces this default with another status string or the extracted
        // body.
        String response = ResponseParser.connectFail;
        HttpURLConnection connection = null;

        try {
        	
        	String url = String.format("http://127.0.0.1:%d/command", serverPort & 0xFFFF);
            URL u = new URL(url);
        	
            connection = (HttpURLConnection) u.openConnection(Proxy.NO_PROXY);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Close");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.connect();

            StringBuilder buffer;

            DataOutputStream request_out = new DataOutputStream(connection.getOutputStream());
            // The request is sent as the single form field data, URL-encoded as UTF-8; because the
            // encoded text is ASCII, writeBytes writing each char's low byte loses nothing.
            request_out.writeBytes("data=" + URLEncoder.encode(request, "UTF-8"));
            request_out.flush();
            request_out.close();

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {

                // A reply without Content-Length yields -1 and is rejected as status 3, because
                // the byte-count check below needs a known size.
                int contentLength = connection.getContentLength();
                if (contentLength != -1) {
                    InputStream input = connection.getInputStream();

                    byte[] buf = new byte[1024];
                    int len = 0;
                    int outlen = 0;

                    buffer = new StringBuilder(contentLength);

                    len = input.read(buf);

                    while (len != -1) {
                        buffer.append(new String(buf, 0, len));
                        // Counts bytes rather than chars so the total can be compared with the
                        // byte-based Content-Length.
                        outlen += len;
                        len = input.read(buf);
                    }

                    input.close();

                    // If the byte total differs from the header, the reply is recorded and
                    // answered with status 3; a matching body has its resp= value extracted and
                    // decoded.
                    if (outlen == contentLength) {
                        response = ResponseParser.extractResponse(buffer);
                    } else {
                        response = ResponseParser.responseInvalid;
                        FsProxyUtil.getInstance().recordProxyError(
                                ResponseParser.ERROR_RESPONSE, "sync:response:outlen != contentLength");
                    }
                } else {
                    response = ResponseParser.responseInvalid;
                    FsProxyUtil.getInstance().recordProxyError(
                            ResponseParser.ERROR_RESPONSE, "sync:response:contentLength = -1");
                }
            } else {
                // A non-200 code answers with status 2.
                response = ResponseParser.requestInvalid;
                FsProxyUtil.getInstance().recordProxyError(
                        ResponseParser.ERROR_HTTP, "sync:error:http code != 200");
            }


        } catch (Exception e) {
            System.out.println("P2PJNI: syncSendRequest error: " + e.toString());
            // Connect, timeout, I/O or encoding failures answer with status 1 and record the
            // exception text.
            response = ResponseParser.connectFail;
            FsProxyUtil.getInstance().recordProxyError(
                    ResponseParser.ERROR_CONNECT, "sync:connect:" + e.toString());

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Sends the same POST as syncSendRequest with shorter timeouts (2 s connect, 5 s read), then
     * decodes the body natively into an FsTasksInfo.
     */
    public FsTasksInfo syncSendQueryRequest(String request) {
        FsTasksInfo response_tasks = null;
        HttpURLConnection connection = null;

        try {
        	
        	String url = String.format("http://127.0.0.1:%d/command", serverPort & 0xFFFF);
            URL u = new URL(url);
        	
            connection = (HttpURLConnection) u.openConnection(Proxy.NO_PROXY);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Close");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.connect();


            DataOutputStream request_out = new DataOutputStream(connection.getOutputStream());
            request_out.writeBytes("data=" + URLEncoder.encode(request, "UTF-8"));
            request_out.flush();
            request_out.close();


            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
            	
                int contentLength = connection.getContentLength();
                if (contentLength != -1) {
                    InputStream input = connection.getInputStream();

                    byte[] buf = new byte[1024];
                    int len = 0;
                    int outlen = 0;

                    // Clears the native buffer first so that leftover bytes from an earlier query
                    // are not decoded along with this one.
                    FsProxyUtil.getInstance().clear_data();
                    len = input.read(buf);
                    
                    while (len != -1) {
                        FsProxyUtil.getInstance().append_data(buf, len);
                        outlen += len;
                        len = input.read(buf);
                    }

                    input.close();

                    // Decodes only when the byte count matches Content-Length; on a mismatch the
                    // partial buffer is cleared and status 3 (the same value as responseInvalid)
                    // with command 102 is returned.
                    if (outlen == contentLength) {
                        response_tasks = FsProxyUtil.getInstance().decode_query_data();
                    } else {
                    	FsProxyUtil.getInstance().clear_data();
                    	response_tasks = new FsTasksInfo();
                        response_tasks.setStatus(3);
                        response_tasks.setResp_cmd(102);
                        FsProxyUtil.getInstance().recordProxyError(
                                ResponseParser.ERROR_RESPONSE, "query:response:outlen != contentLength");
                    }
                } else {
                	response_tasks = new FsTasksInfo();
                    response_tasks.setStatus(3);
                    response_tasks.setResp_cmd(102);
                    FsProxyUtil.getInstance().recordProxyError(
                            ResponseParser.ERROR_RESPONSE, "query:response:contentLength = -1");
                }
            } else {
            	// Here a non-200 code also gives status 3, whereas syncSendRequest uses status 2
            	// for it.
            	response_tasks = new FsTasksInfo();
            	response_tasks.setStatus(3);
            	response_tasks.setResp_cmd(102);
                FsProxyUtil.getInstance().recordProxyError(
                        ResponseParser.ERROR_HTTP, "query:error:http code != 200");
            }


        } catch (Exception e) {
            System.out.println("P2PJNI: syncSendQueryRequest error: " + e.toString());
            response_tasks = new FsTasksInfo();
            // Exceptions give status 1, the same value as connectFail.
            response_tasks.setStatus(1);
            response_tasks.setResp_cmd(102);
            FsProxyUtil.getInstance().recordProxyError(
                    ResponseParser.ERROR_CONNECT, "query:connect:" +  e.toString());

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response_tasks;
    }

    public int keepAlive() {
        return 0;
    }

    public int setPrintKernelLog(boolean isOpen) {
    	int res = 0;
        HttpURLConnection connection = null;

        try {
        	// Maps the flag to oper_type 1 for on and 0 for off, sent with cmd=2 to the debug
        	// endpoint.
        	int oper_type = 0;
        	if( isOpen ) {
        		oper_type = 1;
        	} else {
        		oper_type = 0;
        	}
        	
            String url = String.format("http://127.0.0.1:%d/debug?cmd=2&oper_type=%d", serverPort & 0xFFFF, oper_type) ;
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection(Proxy.NO_PROXY);

            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Close");
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            connection.connect();

            // As in the other calls, the finally block disconnects the connection.
            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder buffer = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();

            int responseCode = connection.getResponseCode();

            // A 200 leaves res at 0, and only other codes are recorded and turned into -1.
            if (responseCode == 200) {
                
            } else {
            	 FsProxyUtil.getInstance().recordProxyError(
                         ResponseParser.ERROR_HTTP, "log:error:http code != 200");    
            	res = -1;
            }

        } catch (Exception e) {
            System.out.println("P2PJNI: setPrintKernelLog error: " + e.toString());
             FsProxyUtil.getInstance().recordProxyError(
                     ResponseParser.ERROR_CONNECT, "log:connect:" + e.toString());
             res = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

    	return res;
    }
    
    /**
     * Polls the native port every 20 ms until it is nonzero, returning 0 once 10 s have passed or
     * if the sleep is interrupted; initConnection turns that 0 into -5. The first check happens
     * before any sleep, so an already-running server is found at once.
     */
    private short waitForWebServerPort() {
        long startTime = System.currentTimeMillis();

        short port = FsProxyUtil.getInstance().getWebServerPort();
        while (port == 0) {
            long passTime = System.currentTimeMillis() - startTime;
            if (passTime < 10000) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                            return 0;
                    }
                    port = FsProxyUtil.getInstance().getWebServerPort();
            } else {
                return 0;
            }
        }
        return port;
    }

}
