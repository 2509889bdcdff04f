/*
 * Serves HTTP clients of the collaboration server. Each POST carries a path of the form
 * /conId/command and a body of messages. An ESTABLISH_CONN command has the "http" connection
 * manager open a connection, and the new ID goes back in a reply message. Any other command looks
 * up the connection and records its activity time. For POST_AND_GET_MSGS it also forwards the body
 * messages, and in every such case it then drains the connection's outgoing queue into the
 * response. An unknown ID gets one "timedOut" message telling the client to close.
 */
package blackboard.collab.server.transport.impl.http;

import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageConnectionException;
import blackboard.collab.lang.messaging.MessageProtocol;
import blackboard.collab.lang.transport.HttpMessageConnection;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.lang.transport.MessageInputStream;
import blackboard.collab.lang.transport.MessageOutputStream;
import blackboard.collab.server.Server;
import blackboard.platform.BbServiceManager;

import java.io.EOFException;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpMessageServlet
	extends HttpServlet
{
	/**
	 * Server instance
	 */
	Server _collabServer;
	
	/**
	 * Initialise the servlet and make a connection with the server.
	 */
	public void init(ServletConfig config)
	{
		// Every POST reaches the connection manager through this instance.
		_collabServer = Server.getInstance();
	}

	/**
	 * Stub for GET handling.
	 *   
	 * @param req
	 * @param res
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse res)
	{
	}
    
	/**
	 * Handles a POST request
	 * 
	 * @param req
	 * @param res
	 */
	protected void doPost (HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		try
		{
			int command;
			String conId;
			MessageConnection con;
			Message outMessage;
			Message inMessage = null;
			Message disconnectMsg;
			Message idMessage;
            
			MessageOutputStream out;
			MessageInputStream in;
			BaseHttpConnectionManager cMgr;
			String pathinfo;
			StringTokenizer st;
	
			// the path info has the form /conId/command
			pathinfo = req.getPathInfo();
			// A path such as "/42/3" gives the ID "42" and command 3. If a token is missing,
			// NoSuchElementException is thrown; a non-numeric command throws
			// NumberFormatException. This method catches neither.
			st = new StringTokenizer(pathinfo, "/");
			// get the connection id
			conId = st.nextToken();
			// get the command code
			command = Integer.valueOf(st.nextToken()).intValue();

			// look up the HTTP connection manager
			cMgr = (BaseHttpConnectionManager) _collabServer.getConnectionManager("http");

			// get all of the incoming messages
			in = new MessageInputStream(req.getInputStream());
			try
			{
				// The first message is read before the command is checked. An empty body ends in
				// EOFException, which leaves inMessage null.
				inMessage = in.read(true);
			}
			catch (EOFException eof)
			{
                inMessage = null;
			}

			if (command == HttpMessageConnection.ESTABLISH_CONN)
			{
				BbServiceManager.getLogService().logDebug("HttpMessageServlet.doPost(): ESTABLISHING HTTP CONNECTION");
				// The conId taken from the path is replaced with the new ID, and any message read
				// from the body is not forwarded.
				conId = cMgr.handleHttpConnection();
				out = new MessageOutputStream(res.getOutputStream());
				idMessage = MessageProtocol.newMessage();
				idMessage.setArg("conId", conId);
				// return the connection id
				out.write(idMessage);
			}
			else
			{
				con = cMgr.getMessageConnection(conId);
				if (con != null)
				{
					// Refreshing the time before any other handling means even a plain poll counts
					// as activity for the manager's timeout check.
					cMgr.postConnectionTime(con); // keep track of the connection time
                    
					if (command == HttpMessageConnection.POST_AND_GET_MSGS)
					{
						con.getStats().notifyMessageRead();
                        
						// Messages are forwarded in body order. A "disconnect" message makes the
						// manager close the connection, but reading still goes on to the end of
						// the body.
						while (inMessage != null)
						{
							// hand off the incoming message to the server
							if (con != null)
							{
								BbServiceManager.getLogService().
									logDebug(new StringBuffer().append("HttpMessageServlet.doPost(): posting in message ").append(inMessage).toString());
								((ServerHttpMessageConnection)con).postInMessage(inMessage);
							
								try
								{
									inMessage = in.read(true);
									con.getStats().notifyMessageRead();
								}
								catch (EOFException eof)
								{
                                    inMessage = null;
								}
							}
						}
					}

					in.close();
		
					out = new MessageOutputStream(res.getOutputStream());
					// getOutMessage returns null once the queue is empty, so everything queued up
					// to that moment is written, including messages queued while this loop runs.
					outMessage = ((ServerHttpMessageConnection)con).getOutMessage();

					while (outMessage != null)
					{
						// write the outgoing message to output stream
						BbServiceManager.getLogService().
							logDebug(new StringBuffer().append("HttpMessageServlet.doPost(): posting out message ").append(outMessage).toString());
						out.write(outMessage);
						con.getStats().notifyMessageSent();

						// move on to the next one..
						outMessage = ((ServerHttpMessageConnection)con).getOutMessage();
					}
				}
				else
				{
					// The ID is not among the manager's connections, for example after a timeout
					// or a disconnect removed it.
					disconnectMsg = MessageProtocol.newMessage();
					MessageProtocol.setName(disconnectMsg, "timedOut");
					disconnectMsg.setArg("closeConnection", new Boolean(true));
					disconnectMsg.setArg("reason", "Session timed out");

					MessageOutputStream disconnectOut = new MessageOutputStream(res.getOutputStream());
					disconnectOut.write(disconnectMsg);
                    return;
				}

			}
		}
		catch (MessageConnectionException e)
		{
			// The error is only logged, so the response holds whatever was written before it.
			BbServiceManager.getLogService().logError("", e);
		}
    }   
}
