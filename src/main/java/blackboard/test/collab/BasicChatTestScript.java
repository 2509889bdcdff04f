/*
 * Command-line driver for a chat load test. It reads a properties file, starts one thread per
 * listed moderator and student, and reports failure unless enough tracked requests completed. Each
 * thread waits a random delay, joins through CollabTestClient, then sends a fixed number of chat
 * messages at a fixed interval, while the shared ClientTestController records requests and matches
 * responses. The main thread polls the thread group until every client ends, then reports. Any
 * client failure calls exitWithFailure, which reports and terminates the whole process.
 */
package blackboard.test.collab;

import blackboard.test.ClientTestController;
import blackboard.test.ClientTestRequest;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.PropertyResourceBundle;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Creates the clients based on the properties file passed in as an argument
 * and initiates the test script.
 */
public class BasicChatTestScript
{
  private static String _clientPropertiesFile = "";
  /**
   * Number of messages each client sends; the second argument overrides it.
   */
  private static int _msgCount = 20;
  /**
   * Milliseconds between messages, and also the upper bound of each client's random start delay;
   * the third argument overrides it.
   */
  private static int _msgInterval = 1000;
  private static ClientTestController _controller =  null;
  private static ThreadGroup _testThreads;
  private static Random _randomGenerator = new Random();
  private static int DISCONNECTED = 0;
  private static int JOINING = 1;
  private static int JOINED = 2;
  private static int FAILED = 3;

  /**
   * Expects the properties path, optionally followed by a message count and an interval. For
   * example, config/CollabTestClient.properties 20 1000 gives 20 messages one second apart. A
   * missing first argument prints the usage line and exits -1, and the interval is read only when
   * exactly three arguments are given.
   */
  public static void main(String[] args)
  {
    try {
      _clientPropertiesFile = args[0];
      if(args.length>=2) {
        _msgCount = Integer.valueOf(args[1]).intValue();
        if(args.length==3) {
          _msgInterval = Integer.valueOf(args[2]).intValue();
        }
      }
      _controller = ClientTestController.getInstance();
      // The constructor runs the whole test and returns only after the client threads have ended.
      new BasicChatTestScript();
    } catch (NumberFormatException e) {
      System.out.println("Message count and message interval must be integers.");
      System.out.println("Example: >java BasicChatTestScript config/CollabTestClient.properties 20 1000");
      System.exit(-1);
    } catch (ArrayIndexOutOfBoundsException a) {
      System.out.println("Example: >java BasicChatTestScript config/CollabTestClient.properties 20 1000");
      System.exit(-1);
    }
    // This is reached when the constructor returns. The failure paths exit with -1 before this.
    System.exit(0);
  }

  public BasicChatTestScript() {
    try {
      File clientPropFile = new File(_clientPropertiesFile);
      URL propURL = clientPropFile.toURL();
      PropertyResourceBundle properties = new PropertyResourceBundle(propURL.openStream());

      String moderators = properties.getString("moderators");
      String students = properties.getString("students");
      
      if(moderators==null||students==null) {
        throw new RuntimeException("moderators and students properties cannot be null.");
      }
      ChatClientData data = new ChatClientData();
      data.setGroupId(properties.getString("groupId"));
      data.setCourseId(properties.getString("courseId"));
      data.setSessionId(properties.getString("sessionId"));
      data.setAppName(properties.getString("appName"));
      data.setBbHostname(properties.getString("bbHostname"));
      data.setCollabHostname(properties.getString("collabHostname"));
      data.setViId(properties.getString("viId"));
      data.setTcpPort(properties.getString("tcpPort"));
      data.setHttpPort(properties.getString("httpPort"));
      data.setClientType(properties.getString("clientType"));
      data.setReturnBaseUrl(properties.getString("returnBaseUrl"));
      
      _testThreads = new ThreadGroup("clientThreads");
      // A daemon group is destroyed automatically once its last thread ends, which is why the wait
      // loop checks isDestroyed as well as the active count.
      _testThreads.setDaemon(true);

      if(moderators!=null && moderators.trim().length()>0) {
        StringTokenizer modSt = new StringTokenizer(moderators, ",");
        while(modSt.hasMoreTokens()) {
          // Each client gets its own copy of the shared settings, so setting the user and role
          // never changes the template or another client.
          ChatClientData modData = (ChatClientData)data.clone();
          modData.setUserId(modSt.nextToken());
          modData.setRoleId("moderator");
          ClientThread client = new ClientThread(this, _testThreads, modData);
          client.start();
        }
      }

      if(students!=null && students.trim().length()>0) {
        StringTokenizer studSt = new StringTokenizer(students, ",");
        while(studSt.hasMoreTokens()) {
          ChatClientData studData = (ChatClientData)data.clone();
          studData.setUserId(studSt.nextToken());
          studData.setRoleId("student");
          ClientThread client = new ClientThread(this, _testThreads, studData);
          client.start();
        }
      }

      // Polls every ten seconds. No code in the test notifies the script object, so the timeout is
      // what lets the loop see that the threads have finished.
      while(!_testThreads.isDestroyed() && _testThreads.activeCount()>0) {
        synchronized(this) {
          wait(10000);
        }
      }
      processResults();
    } catch (IOException e) {
      e.printStackTrace();
      System.exit(-1);
    } catch (InterruptedException i) {
      i.printStackTrace();
    }
  }
  
  private void processResults() {
    _controller.writeResultsToScreen();
    _controller.writeResultsToFile();
    
    // Fails when any request is still pending or when fewer than _msgCount + 1 requests completed
    // in total; with the default of 20 messages, at least 21 must be complete.
    if(_controller.getPendingRequests()>0 || _controller.getCompleteRequests()<_msgCount+1) {
      System.err.println("Not all requests completed.");
      System.exit(-1);
    }    
  }
  
  /**
   * Called from client threads and from session callbacks. It interrupts every client thread,
   * saves the partial report, then ends the process with status -1.
   */
  protected void exitWithFailure() {
    _testThreads.interrupt();
    _controller.writeResultsToScreen();
    _controller.writeResultsToFile();
    
    System.err.println("An error occurred.");
    System.exit(-1);
  }

  private static class ClientThread extends Thread {
    ChatClientData _data;
    private final BasicChatTestScript script;

    public ClientThread(BasicChatTestScript script, ThreadGroup parent, ChatClientData data) {
      // The thread is named after the user id, so thread names identify the client.
      super(parent, data.getUserId());
      this.script = script;
      _data = data;
    }
    
    public void run() {
      if(_msgInterval>0) {
        try {
          // Staggers client starts by a random delay below the interval: with 1000 ms and a draw
          // of 0.25, the thread sleeps 250 ms.
          Thread.sleep((long)((float)_msgInterval*_randomGenerator.nextFloat()));
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      launchTest();
    }

    private void launchTest() {
      CollabTestClient client = null;
      try
      {
        client = new CollabTestClient(_controller, _data, script);
        ClientTestRequest joinRequest = client.join();
        
        synchronized(joinRequest) {
          // Woken by the controller's notifyAll when the join response arrives. The 60-second
          // timeout also bounds the wait if that notify came first.
          joinRequest.wait(60000);
        }
        
        // This checks the controller's total across all clients, not this client's own join
        // request.
        if(_controller.getCompleteRequests()==0) {
          client.stop();
          script.exitWithFailure();
        }

        ClientTestRequest chatRequest = null;
        for(int i=0; i<_msgCount; i++) {
          synchronized(this) { wait(_msgInterval); }
          String msg = "Message" + i;
          chatRequest = client.sendChatMessage(msg);
        }
        
        // Waits only for the last message's request, up to 30 seconds, before closing the session.
        synchronized(chatRequest) {
          chatRequest.wait(30000);
        }
        
        client.stop();
      } catch (ClientJoinException j) {
        j.printStackTrace();
        if(client!=null) {
          client.stop();
        }
        script.exitWithFailure();
      } catch (Exception e) {
        e.printStackTrace();
        if(client!=null) {
          client.stop();
        }
        script.exitWithFailure();
      }
    }
  }
}
