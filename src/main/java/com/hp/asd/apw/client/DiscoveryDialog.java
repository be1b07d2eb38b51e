package com.hp.asd.apw.client;

import com.hp.asd.apw.model.ModelService;
import com.hp.asd.apw.model.PProcess;
import com.hp.asd.apw.model.ServerEvent;
import com.hp.asd.apw.model.ServerEventCodes;
import com.hp.asd.apw.session.ApwErrors;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Discovery progress dialog.
 */

public class DiscoveryDialog extends JDialog implements ApwErrors, ActionListener
{
   private final static String title_key = "DISCDLG_TITLE_TXT";
   private final static String label_key = "DISCDLG_LABEL_TXT";
   private final static String button_key = "CANCEL_TXT";

   private ApwClient apwClient;
   private ApwWizardFrame apwFrame;
   private PProcess process;

   /**
    * This field is shared by all instances, so the last dialog to run initComponents decides which
    * bundle every dialog uses.
    */
   private static PMUResourceBundle msgs;

   private JLabel label = new JLabel();
   private JButton cancel = new JButton();

   private DiscoveryTask disctask;

   // Collect warnings along the way. Display them at the end.
   public Vector warnings = new Vector();

   public DiscoveryDialog(ApwWizardFrame owner)
   {
      // modeless
      super(owner, false);
      apwFrame = owner;
      apwClient = apwFrame.apwClient;
      process = null;

      // don't let 'em close this
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      // Closing from the window frame only brings the dialog forward. It goes away only through
      // Cancel or when the task finishes.
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            toFront();
         }
      });

      try
      {
         initComponents();
      }
      catch (Exception exc)
      {
         exc.printStackTrace();
      }

   }

   /**
    * setVisible - override JDialog method in order to spawn discoveryTask at the same time dialog is made visible.
    */
   public void setVisible(boolean status)
   {
      if (status == true)
      {
         // Every setVisible(true) schedules a new discovery and replaces disctask.
         // setVisible(false) does not stop a running task; only bCancel does.
         disctask = new DiscoveryTask();
         apwClient.scheduleTask(disctask);
         this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      }
      super.setVisible(status);
   }

   public void initComponents() throws Exception
   {
      String title, cancelname;

      msgs = apwFrame.getResourceBundle();
      if (msgs == null)
      {
         Locale locale = this.getLocale();
         msgs = new PMUResourceBundle("pmu.gui.PMUMessageCatalog", locale);
      }

      title = msgs.getString(title_key);
      cancelname = msgs.getString(button_key);

      this.setTitle(title);

      label.setText(msgs.getString(label_key));
      cancel.setText(cancelname);

      // Lay 'em out
      this.setResizable(true);
      this.getContentPane().setLayout(new BorderLayout());
      label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
      this.getContentPane().add(label, BorderLayout.CENTER);

      JPanel c = new JPanel(new FlowLayout(FlowLayout.CENTER));
      c.add(cancel);
      this.getContentPane().add(c, BorderLayout.SOUTH);

      cancel.addActionListener(this);

      // pack lays out the components first, then the size is forced to DISCDLG_INITIAL_SIZE from
      // the bundle.
      pack(); // layout manager will always use preferred size of label
      Dimension initiald = msgs.getDimension("DISCDLG_INITIAL_SIZE");
      setSize(initiald);
      this.addComponentListener(new Sizer(initiald));
   }

   private void showResultDialog(int status)
   {

      MultiLineResultsPane resultsPane = new MultiLineResultsPane();
      resultsPane.setMaximumSize(new Dimension(600, 600));

      String key;
      Iterator it = warnings.iterator();
      ServerEvent warn;
      int errno;
      Object[] args = null;
      // When there is more than one warning, lines get a "1: " style prefix and the plural titles
      // are used.
      boolean plural = ((warnings.size() > 1) ? true : false);
      String prefix;
      int i = 0;
      while (it.hasNext())
      {
         i++;
         warn = (ServerEvent) it.next();
         args = warn.getArgs();
         errno = warn.getCode();
         prefix = "";
         if (plural == true)
         {
            prefix = Integer.toString(i) + ": ";
         }
         key = "";
         // Code 24 has two messages. args[1] must be a String, and an empty one selects
         // DISCOVER_ERRMSG_24A.
         if (errno == 24)
         {
            // note - we have two variants of this message
            if (((String) args[1]).length() == 0)
            {
               key = "DISCOVER_ERRMSG_24A";
            }
            else
            {
               key = "DISCOVER_ERRMSG_24";
            }
            resultsPane.add(prefix + msgs.getMessage(key, args, 0));
         }
         else
         {
            // Every other code maps directly to DISCOVER_ERRMSG_<code>, so a new server code needs
            // a matching catalog key.
            key = "DISCOVER_ERRMSG_" + errno;
            resultsPane.add(prefix + msgs.getMessage(key, args, 0));
         }
      }

      // status 2 is a failure; anything else is shown as warnings
      if (status == ServerEventCodes.STATUS_ERROR)
      {
         resultsPane.showDialog(this, msgs.getString(plural ? "CAPM_ERROR_TXT_PLURAL" : "CAPM_ERROR_TXT"),
                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
      }
      else
      {
         resultsPane.showDialog(this, msgs.getString(plural ? "CAPM_WARN_TXT_PLURAL" : "CAPM_WARN_TXT"),
                                JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION);
      }
   }

   public void actionPerformed(ActionEvent event)
   {
      Object obj = event.getSource();

      // disctask stays null until the dialog is first shown, so an earlier click does nothing.
      if ((obj == cancel) && (disctask != null))
      {
         // Hide the dialog first, then ask the running task to cancel the server process.
         setVisible(false);
         // The task checks this flag only after each two-second sleep, so the server cancel can
         // follow up to about two seconds later.
         disctask.bCancel = true;
      }
   }

   public void processEvent(ServerEvent se)
   {
      // Called from doServer after process is assigned. Only events that match no step are kept,
      // as warnings; matched events are ignored here.
      int idx = process.findStep(se);
      if (idx == -1)
      {
         // An early warning for the current step
         warnings.addElement(se);
         return;
      }
   }

   /**
    * Start discovery process on server.
    */
   final class DiscoveryTask extends ClientServerTask
   {
      int status;
      int errno;
      volatile boolean bCancel;

      DiscoveryTask()
      {
         status = -1;
         errno = 0;
         bCancel = false;
      }

      /**
       * Exceptions not caught below propagate out of doServer. When that happens, run() never
       * advances to INVOKE_SWING and doSwing never runs.
       */
      public void doServer()
      {
         try
         {
            // Make sure network is available
            apwClient.initNetwork();
            // A reference to the ModelService remote object.
            ModelService service = apwClient.getService();
            process = service.discover();
            int pid = process.getId();
            // Wait for discover() to finish
            while (service.isActive(pid))
            {
               // Poll every two seconds; this runs in a separate
               // thread so that the dispatch thread can process GUI events.
               try
               {
                  Thread.sleep(2000);
               }
               catch (InterruptedException irex)
               {
               }
               // Get whatever ServerEvent has been accumulated
               // and process it.
               ServerEvent se = service.getNextEvent(pid);
               if (se != null)
               {
                  // status follows the latest event. Once cancelled, every pass resets it to 2.
                  status = se.getStatus();
                  processEvent(se);
               }
               // If the user has pressed the Cancel button cancel the server
               // This could take a second.
               if (bCancel)
               {
                  // The cancel request is repeated on every pass until the server reports the
                  // process inactive.
                  service.cancel(pid);
                  status = ServerEventCodes.STATUS_ERROR;
               }
            }
         }
         /* these exceptions mean they prevented server access */
         catch (RemoteException rex)
         {
            errno = apwClient.getErrno(rex);
            status = ServerEventCodes.STATUS_ERROR;
         }
         catch (NotBoundException ex)
         {
            errno = apwClient.getErrno(ex);
            status = ServerEventCodes.STATUS_ERROR;
         }
         catch (MalformedURLException mex)
         {
            // Fixed codes are used for these two cases. RMI failures take their code from
            // getErrno.
            errno = 14;
            status = ServerEventCodes.STATUS_ERROR;
         }
         catch (SecurityException se)
         {
            errno = 15;
            status = ServerEventCodes.STATUS_ERROR;
         }
      }

      /**
       * Runs after doServer. discoverComplete is always called, even after a cancel or an error.
       * process stays null if discover() was never reached, and status stays -1 if no event
       * arrived.
       */
      public void doSwing()
      {
         // Make ourselves (dialog) go away before anything else.
         setVisible(false);
         dispose();
         apwClient.removeWindow(DiscoveryDialog.this);

         // Display an error message at this point if we just encountered a serious error connecting-calling
         // server.
         if (!bCancel)
         {
            // After a cancel nothing is displayed and the warnings are dropped. A connection error
            // takes precedence over collected warnings.
            if (errno != 0)
            {
               JOptionPane.showMessageDialog(apwFrame, ApwClient.getErrorMessage(errno, apwClient.getTarget(), 60),
                                             msgs.getString("CAPM_ERROR_TXT"), JOptionPane.ERROR_MESSAGE);
            }
            // Display the result dialog if discovery collected warnings or errors.
            else if (warnings.size() > 0)
            {
               showResultDialog(status);
            }
         }

         apwFrame.discoverComplete(process, status);
      }
   }

}
