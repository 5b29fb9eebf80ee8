package ou.bsh;

import bsh.Variable;
import bsh.util.JConsole;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.PlainDocument;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import ou.accessibility.AccessibilityObject;
import ou.accessibility.OUAccessibility;
import ou.dialog.ConfirmDialog;
import ou.dialog.MessageDialog;
import ou.dialog.YesNoCancelDialog;
import ou.io.M255FileFilter;
import ou.io.ReadFile;
import ou.io.WriteFile;
import ou.text.DisplayAccessibleTextArea;
import ou.util.BlueJLaunch;
import ou.util.DirFilter;
import ou.util.M255Environment;

/**
 * <P>
 * Title: OUWorkspace
 * </P>
 * 
 * <P>
 * Description: A Java front-end to the BeanShell interpreter providing a very
 * simple environment that allows users to practice Java syntax and object
 * oriented programming concepts.
 * </P>
 */
public class OUWorkspace extends JFrame implements BlueJLaunch, OUAccessibility {

  /**
   * No message is shown before resetting the workspace.
   */
  public static final int NO_MESSAGE = 0;

  /**
   * A standard message is shown before resetting the workspace.
   */
  public static final int STD_MESSAGE = 1;

  /**
   * A message that the graphical display is too busy is shown before
   * resetting the workspace.
   */
  public static final int MICROWORLD_MESSAGE = 2;
  
  /**
   * An instance of the BeanShell interpreter
   */
  private OUInterpreter bshInterpreter;

  /**
   * The JScrollPane that contains the jta
   */
  private JScrollPane jsp;

  /**
   * The JTextArea to hold the code.
   */
  private JTextArea jta;

  /**
   * The JPanel holding the jsp.
   */
  private JPanel codePanePanel;

  /**
   * The JMenuBar for the Shell Frame.
   */
  private JMenuBar jmb;

  /**
   * Popup menu for the Code frame.
   */
  private JPopupMenu jpm;

  /**
   * Popup menu for the Display frame.
   */
  private JPopupMenu dpm;

  /**
   * Last focused component
   */
  private JTextArea lastFocused;

  /**
   * The Document of the jta.
   */
  private PlainDocument doc;

  /**
   * Action used for undo menu item.
   */
  protected UndoAction undoAction;

  /**
   * Action used for redo menu item.
   */
  protected RedoAction redoAction;

  /**
   * Allows the user to <em>undo</em> actions.
   */
  protected UndoManager undo = new UndoManager();

  /**
   * An accessible text area to be used as the output display pane in the
   * Workspace.
   */
  private DisplayAccessibleTextArea dta;

  /**
   * A JScrollpane for the display pane.
   */
  private JScrollPane dsp;

  /**
   * A JPanel to hold the display pane and the variable panel.
   */
  private JPanel dp;

  /**
   * The action map for this workspace.
   */
  private ActionMap am;

  /**
   * The output from the evaluation is output to this pipe.
   */
  private OutputStream outPipe;

  /**
   * This pipe is used to capture the results of the interpreter.
   */
  private InputStream inPipe;

  /**
   * The input stream for the interpreter.
   */
  private InputStream in;

  /**
   * The output stream from the interpreter.
   */
  private PrintStream out;

  /**
   * The file associated with the current contents of the code pane.
   */
  private File currentFile;

  /**
   * <code>this</code> frame.
   */
  private JFrame thisFrame;

  /**
   * A panel that holds the list of variables.
   */
  private OUScrollingList osl;

  /**
   * An ArrayList of the names of variables that, for one reason or another
   * should not be added to the OUScrollingList
   */
  private ArrayList<String> excludeVars;

  /**
   * An ArrayList of variables that the user has created in the Workspace and
   * can be shown in the OUScrollingList
   */
  private ArrayList<String> iVars;

  /**
   * Given the name of a user-created variable, this HashMap holds its class as
   * a String to allow the Inspector to be correctly used with a null variable.
   */
  private HashMap<String, Object> varTypes;

  /**
   * Given the name of a user-created variable, this HashMap holds the contents
   * of an OUAnimatedObject and allows independent operation of the MicroWorld
   * and the Workspace.
   */
  private HashMap<String, Object> maoHm;

  /**
   * A flag to show whether the OUWorkspace is being run inside BlueJ or not.
   */
  private boolean blueJ = false;

  /**
   * The file used to store the contents of the code pane on closing.
   */
  private File backupFile;

  /**
   * A flag to show whether the contents of the code pane have changed and been
   * saved.
   */
  private int fileChanged;

  /**
   * No change to the code has occurred.
   */
  private static final int UNCHANGED = 0;

  /**
   * A possible change to the code has occurred. This is in response to multiple
   * tabs and / or newlines which could be replacing a selection.
   */
  private static final int POSSIBLE = 1;

  /**
   * A change has occurred and is not selection dependent and so sets changed to
   * true.
   */
  private static final int CHANGED = 2;

  /**
   * The current working directory set on opening the workspace. This is stored
   * as the workspace may be in a named package and the BeanShell will use the
   * full package name to identify a class.
   */
  private File currentWorkingDirectory;

  /**
   * A flag to show the OUWorkspace has been instantiated with a named package
   * name in the form package.subpackage
   */
  private boolean givenNamedPackage;

  /**
   * A flag to show whether the OUWorkspace should echo execution results to the
   * Display Pane or not. This can be selected via a check box and the default
   * is to display the results;
   */
  private boolean showMessageAnswers;

  /**
   * The main class of the MicroWorld that is identified on starting the
   * Workspace
   */
  private Class microWorldClass;

  /**
   * A flag to show whether the evaluation is the first in this session or not
   */
  private boolean firstEval = true;

  /**
   * An object holding the accessibility settings for screen reader support
   */
  private AccessibilityObject accessibilitySettings;

  /**
   * A Thread used to run the evaluation process
   */
  private EvaluationSubProcess esp = null;

  /**
   * A Swing Timer that is set to 100ms and sends events to the ActionListener
   * associated with this workspace. When started, an internal counter is reset
   * and every time an event occurs it increments the counter by the delay
   * between events. The first time the event is run, the counter is incremented
   * by the initial delay.
   */
  private OUTimer exeTimer;

  /**
   * A thread to read from and write to the display pane.
   */
  private DisplayPaneThread dpt = null;

  /**
   * Create an OUWorkspace with an empty title String.
   */
  public OUWorkspace() {
    this(null, "", false);
  }

  /**
   * Create an OUWorkspace with specified title.
   * 
   * @param projectName
   *          the name of the current project.
   */
  public OUWorkspace(String projectName) {
    this(null, projectName, false);
  }

  /**
   * Create an OUWorkspace associated with the current project, and with a
   * named project label.
   * 
   * @param cf
   *          the file associated with the OUWorkspace; can be null.
   * @param projectName
   *          the name of the project currently opened.
   * @param blueJ
   *          running from the BlueJ IDE.
   */
  public OUWorkspace(File cf, String projectName, boolean blueJ) {

    this(cf, projectName, blueJ, false);

  }

  /**
   * Composes an OUWorkspace object.
   * 
   * @param cf
   *          the file associated with the OUWorkspace; can be null
   * @param projectName
   *          the name of the current project.
   * @param bluej
   *          whether opened from BlueJ or not.
   * @param givenNamedPackage
   *          whether the classes in the package should be aliased to the
   *          package separately or not.
   */
  public OUWorkspace(File cf, String projectName, boolean bluej,
      boolean givenNamedPackage) {

    super();

    accessibilitySettings = new AccessibilityObject();

    // If another instance is already in use, only the message and dispose below run; no
    // interpreter, menus or display thread are created.
    if (M255Environment.oneInstanceInBlueJ(this)) {

      this.blueJ = bluej;

      M255Environment.setLookAndFeel();

      fileChanged = UNCHANGED;

      // cf is used as a directory: it becomes the interpreter's working directory and holds
      // backup.txt. Without cf, the JVM's user.dir is used.
      if (cf != null) {

        this.currentFile = cf;
        this.currentWorkingDirectory = cf;

      } else {

        this.currentFile = new File(System.getProperty("user.dir"));
        this.currentWorkingDirectory = currentFile;
      }

      // backupFile is fixed here, so backup.txt stays in the starting directory even after
      // currentFile changes to a saved file.
      backupFile = new File(this.currentFile, "backup.txt");

      this.givenNamedPackage = givenNamedPackage;

      // Create the interpreter...
      if (givenNamedPackage)
        bshInterpreter = new OUInterpreter(currentWorkingDirectory, true);
      else
        bshInterpreter = new OUInterpreter(currentWorkingDirectory);

      try {

        // Store the OUWorkspace variable information
        maoHm = new HashMap<String, Object>();
        // maoHm is set before "this.variables" is read, so its name lands in excludeVars and never
        // shows in the variable pane. The same map instance is later handed to the graphical
        // display, so the interpreter's reference must be replaced whenever the map is recreated.
        bshInterpreter.set("maoHm", maoHm);

        // Get the names of the current variables in the interpreter and add to
        // a list of variables that should not be used in the OUScrollingList
        // as they are assumed to be inherent in the shell or ones that will
        // cause problems if changed.
        String vars[] = (String[]) bshInterpreter.eval("this.variables");
        excludeVars = new ArrayList<String>();
        excludeVars.addAll(Arrays.asList(vars));

        // As variables are created in the Workspace, the names are added to
        // this list so that their values can be shown in the OUScrollingList
        iVars = new ArrayList<String>();

        // As variables are added to the iVars list, their details are added
        // to the HashMap so that they can be used by the Inspector.
        varTypes = new HashMap<String, Object>();

      } catch (Exception ex) {

        System.out.println(OUError.parse(ex, false));

      }

      // Initialise the GUI
      init(projectName);

      // Now see if this is being used to run a graphical display and if so
      // add a menu to allow it to be opened. Any class with an
      // OUAnimatedObjectController interface is saved as the main class.
      microWorldClass = findOUAnimatedObjectController(currentWorkingDirectory);

      // The Graphical Display menu exists only when a controller class was found, so
      // openMicroWorld can assume microWorldClass is non-null.
      if (microWorldClass != null) {

        JMenu jmb_mw = new JMenu("Graphical Display");
        jmb_mw.setMnemonic(KeyEvent.VK_G);
        jmb.add(jmb_mw);

        JMenuItem jmi_ow = new JMenuItem("Open");
        jmi_ow.setMnemonic(KeyEvent.VK_O);
        jmi_ow.addActionListener(new MWActionListener());
        jmb_mw.add(jmi_ow);

        JMenuItem jmi_cw = new JMenuItem("Close");
        jmi_cw.setMnemonic(KeyEvent.VK_C);
        jmi_cw.addActionListener(new MWActionListener());
        jmb_mw.add(jmi_cw);

        setJMenuBar(jmb);
      }

      // Define the display pane writing utility
      dpt = new DisplayPaneThread();

    } else {

      MessageDialog.display(MessageDialog.ERROR,
          "Error: Only One " + this.getClass().getSimpleName() + " allowed",
          "An " + this.getClass().getSimpleName()
              + " is already in use. "
              + "You can only have one "
              + this.getClass().getSimpleName() + " open at a time.");
      dispose();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see ou.accessibility.OUAccessibility#getAccessibilityObject()
   */
  public AccessibilityObject getAccessibilityObject() {
    return accessibilitySettings;
  }

  /**
   * Initialises the GUI for the OUWorkspace
   * 
   * @param projectName
   *          the name of the current project.
   */
  private void init(String projectName) {

    // Stop it automatically closing...
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    // Set the parent frame field in the UIManager so that modal dialogs can
    // be positioned relative to this window.
    UIManager.put("this.frame", this);

    // Creates the code text area
    jta = new JTextArea();

    // The accessible name
    jta.getAccessibleContext().setAccessibleName("Code Pane");

    // This determines the initial size of the JFrame
    jta.setColumns(70);

    // The Document is used for the undo and document listeners.
    doc = (PlainDocument) jta.getDocument();

    // Line wrap to show all of a longer line.
    jta.setLineWrap(true);

    // Wrap style word. Stops line wrap at word boundaries.
    jta.setWrapStyleWord(true);

    // The tab size is set to 2 because the size of the default tab (8) is
    // too big for the Workspace screen.
    jta.setTabSize(2);

    // The default font is no good.
    jta.setFont(new Font("Courier New", jta.getFont().getStyle(), jta.getFont()
        .getSize()));

    // Add the key and mouse listeners
    jta.addKeyListener(new OUKeyListener());
    jta.addMouseListener(new OUMouseListener());
    jta.addFocusListener(new OUFocusListener());

    // A scrolling pane to hold the JTextArea. This is to allow scrolling to
    // view
    // all of the text.
    jsp = new JScrollPane(jta);

    // Set the JScrollPane border
    jsp.setBorder(BorderFactory.createCompoundBorder(BorderFactory
        .createTitledBorder("Code Pane"), BorderFactory.createEmptyBorder(0, 0,
        0, 0)));

    // Make the jsp a component in a jpanel as this is needed for the resizing.
    codePanePanel = new JPanel();
    codePanePanel.setLayout(new BorderLayout());
    codePanePanel.add(jsp, BorderLayout.CENTER);

    // Update the lastFocused variable to be the code pane
    lastFocused = jta;

    // Add undo and redo listeners.
    doc.addUndoableEditListener(new MyUndoableEditListener());

    // Used to display events as they occur on the underlying Document for the
    // jta.
    doc.addDocumentListener(new MyDocumentListener());

    // Now set up the display pane
    dta = new DisplayAccessibleTextArea();

    // ...with the accessible name.
    dta.getAccessibleContext().setAccessibleName("Display Pane");

    // Make the display font the same as the code pane
    dta.setFont(jta.getFont());

    // Add the key and mouse listeners
    dta.addKeyListener(new OUKeyListener());
    dta.addMouseListener(new OUMouseListener());
    dta.addFocusListener(new OUFocusListener());

    dsp = new JScrollPane(dta);

    // Set the JScrollPane border
    dsp.setBorder(BorderFactory.createCompoundBorder(BorderFactory
        .createTitledBorder("Display Pane"), BorderFactory
        .createEmptyBorder(0, 0, 0, 0)));

    // Create the list of variables
    osl = new OUScrollingList(this);

    osl.getList().addFocusListener(new OUFocusListener());

    // Sets up a panel to contain the display pane and the scrolling variable pane
    dp = new JPanel();
    // The display pane and the variable list share the lower half equally.
    dp.setLayout(new GridLayout(1, 2));
    dp.add(dsp);
    dp.add(osl);

    // Set the menu bar for the shell
    jmb = new JMenuBar();
    setMenuBar();

    // Add the jmb to the JFrame
    setJMenuBar(jmb);

    // Now set the popup menu options for the text area. There are separate
    // jpm for each of the text areas
    jpm = new JPopupMenu();
    dpm = new JPopupMenu();
    setPopupMenus();

    // Holds the contents of the jta, dp and dsp panel.
    JPanel jp_jta_dsp = new JPanel(new GridLayout(2, 1));
    // The code pane and the lower panel split the frame's height equally.
    jp_jta_dsp.add(codePanePanel);
    jp_jta_dsp.add(dp);

    // Holds the check box and will resize as the panel holding the two panes
    // is resized
    JPanel d_cb = new JPanel(new BorderLayout());

    // Add the checkbox to set whether to echo results
    JCheckBox jcb_da = new JCheckBox("Show Results");

    // Now set it up
    jcb_da.setMnemonic('S');
    jcb_da.setSelected(true);
    // showMessageAnswers must match the box here, because the item listener only toggles it.
    showMessageAnswers = jcb_da.isSelected();
    jcb_da.addItemListener(new OUWItemListener());
    jcb_da.addFocusListener(new OUFocusListener());
    d_cb.add(jcb_da, BorderLayout.WEST);

    // Put them in the contentPane using a BorderLayout
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(jp_jta_dsp, BorderLayout.CENTER);
    getContentPane().add(d_cb, BorderLayout.SOUTH);

    // Window listener to detect the shutdown and close
    // the program, rather than keep it running.
    this.addWindowListener(new SFWindowAdapter());

    // Sets the title bar text
    if (projectName.length() > 1)
      setTitle("OUWorkspace [Project: " + projectName + "]");
    else
      setTitle("OUWorkspace [No open project]");

    // Makes the window the correct size
    pack();

    // Positions the window.
    M255Environment.setLocation(this);

    setVisible(true);

    // Brings the window to the front.
    setAlwaysOnTop(true);
    setAlwaysOnTop(false);

    // A reference to this frame
    thisFrame = this;

    // Toggles focus between the three main areas of the OUWorkspace
    InputMap im = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    // These are bound at WHEN_IN_FOCUSED_WINDOW, so Alt+C, Alt+D, Alt+V and F12 work whichever
    // component in the frame has focus.
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK),
        "CodePane");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK),
        "DisplayPane");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.ALT_MASK),
        "VariablePane");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "KillProcess");

    am = getRootPane().getActionMap();

    am.put("CodePane", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        jta.requestFocus();
      }
    });
    am.put("DisplayPane", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        dta.requestFocus();
      }
    });
    am.put("VariablePane", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        osl.getList().requestFocus();
      }
    });
    am.put("KillProcess", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // F12 does nothing unless an evaluation thread exists and is still alive.
        if (esp != null && esp.getState() != Thread.State.TERMINATED) {
          abortExecution(STD_MESSAGE);
        }
      }
    });

    // The timer fires 10 ms after start and then every 100 ms. It is started from the evaluation
    // thread at the beginning of each run.
    exeTimer = new OUTimer(100, new TimerListener());
    exeTimer.setInitialDelay(10);

  }

  /**
   * Abort the executing code, restart the evaluator & reset the
   * OUWorkspace.
   * 
   * @param m
   *          the type of message to display when resetting.
   */
  @SuppressWarnings("deprecation")
  public void abortExecution(int m) {

    // A frame whose title doesn't start with "OUWorkspace" uses its own title in the messages.
    String title = "OUWorkspace";
    if (!thisFrame.getTitle().startsWith("OUWorkspace"))
      title = this.getTitle();

    // Order matters here. The timer is stopped first because its listener dereferences esp, which
    // is set to null further down. The new DisplayPaneThread sets firstEval, so the next
    // evaluation redirects output to the fresh pipe. The interpreter is replaced first, while the
    // old display thread still empties the pipe that System.out points at: building it prints, and
    // once that thread is interrupted, a printing evaluation fills the pipe and blocks holding the
    // stream's lock. The shown callers only get here while esp is non-null and still running.
    try {

      // Stop the ESPT timer
      if (exeTimer.isRunning())
        exeTimer.stop();

      // Clear the MicroWorld (if present) and re-construct all the variables.
      resetOnCompileOUWorkspace(false);

      // kill the thread that is writing to the display pane.
      dpt.interrupt();
      // Tell the user what is happening and in what circumstance.
      if (m != NO_MESSAGE) {

        String message;
        if (m == MICROWORLD_MESSAGE)
          message = "Graphical Display too busy : Resetting " + title + ".";
        else
          message = "Resetting " + title + ".";
        MessageDialog.display(MessageDialog.WARNING,
            "Warning: Resetting " + title + ".", message);
      }

      // Refresh the display pane thread
      dpt = new DisplayPaneThread();

      // stop the evaluation thread. Stopping it, rather than suspending it, releases the locks it
      // holds, some of which BeanShell shares between all its interpreters.
      esp.stop();
      System.gc();

      // Need to reset esp
      esp = null;

      // Tell the user what has happened

      MessageDialog.display(MessageDialog.INFORMATION,
          title + " Reset", "The " + title + " has been successfully reset.");

    } catch (Exception ex) {

      System.out.println(ex.getClass().getName() + ' ' + ex.getMessage());

    }
  }

  /**
   * Finds the main class for the MicroWorld.
   * 
   * @param pwd
   *          the directory to look in.
   * 
   * @return the MicroWorld class or null if not found.
   */
  private Class findOUAnimatedObjectController(File pwd) {

    Class c = null;
    if (pwd != null) {
      // First, check the directory for individual class files
      String[] fileNames = pwd.list(new DirFilter("class"));
      // The search runs in this order: class files directly in pwd, then jars in +libs, then class
      // files one directory down. Directories named doc, +libs and extensions are ignored in any
      // letter case. The for loops stop once c is set. Names starting with "_" are skipped, and
      // "Shape.class" is looked up as OUClassTest.forName("Shape").
      for (int i = 0; i < fileNames.length && c == null; i++) {
        try {
          // Skip files whose names start with an underscore
          if (!fileNames[i].startsWith("_")) {
            try {
              Class cc = (Class) bshInterpreter.eval("ou.util.OUClassTest.forName(\""
                  + fileNames[i].substring(0, fileNames[i].lastIndexOf('.'))
                  + "\")");
              if (hasInterface(cc, "OUAnimatedObjectController"))
                c = cc;
            } catch (Exception e1) {
              System.out.println("e1:" + e1.toString());
            }
          }
        } catch (Exception ex) {
          System.out.println("error: " + ex.getMessage());
        }
      }
      if (c == null) {

        // A lib folder may exist and contain required classes
        File lf = new File(pwd, "+libs");

        if (lf.exists()) {

          File[] jarFiles = lf.listFiles(new DirFilter("jar"));

          // Loop thru array of jars opening up each one
          for (int i = 0; i < jarFiles.length && c == null; i++) {

            // Jar file we're searching, closed when the search of it ends.
            try (JarFile jf = new JarFile(jarFiles[i])) {

              if (jf != null) {

                // Get the jar entries as an enumeration
                Enumeration<?> e = jf.entries();

                // For every entry in the jar file
                while (e.hasMoreElements()) {

                  // JarEntry object to store the jar entry
                  JarEntry je = (JarEntry) e.nextElement();

                  // Class without package info
                  String cn;

                  // Process normal classes and only normal classes
                  if (je.getName().indexOf('$') == -1
                      && je.getName().endsWith(".class")) {

                    // Get the class without package information
                    cn = je.getName().substring(
                        je.getName().lastIndexOf('/') + 1);

                    // A jar entry such as "pkg/Shape.class" becomes "Shape.class", which BeanShell
                    // evaluates as a class literal, returning the Class. Anything that isn't a
                    // Class makes the cast throw, and because the try surrounds the whole jar, the
                    // rest of that jar is then skipped. Entries containing '$' (nested and
                    // anonymous classes) were filtered out above.
                    Class cc = (Class) bshInterpreter.eval(cn);

                    if (hasInterface(cc, "OUAnimatedObjectController"))
                      c = cc;

                  } // if class
                } // While there are entries in the Jar
              } // if jf == !null

            } catch (Exception e) {

              System.out.println("Error " + e.getClass().getName() + " "
                  + e.getMessage());
            }
          } // For each Jar file
        } // if lib folder present
      }
      if (c == null) {
        // Check all lower level directories.
        File[] files = pwd.listFiles();
        for (int i = 0; i < files.length && c == null; i++) {
          // if they're a directory, ignore doc, +libs and extensions
          // directories if present
          if (files[i].isDirectory()
              && files[i].getName().compareToIgnoreCase("doc") != 0
              && files[i].getName().compareToIgnoreCase("+libs") != 0
              && files[i].getName().compareToIgnoreCase("extensions") != 0) {
            // Get a list of class files
            String[] classes = files[i].list(new DirFilter("class"));
            // Check each class file in the directory
            for (int k = 0; k < classes.length && c == null; k++) {
              try {

                // The same class-literal evaluation is used for "X.class" file names. Only direct
                // subdirectories are scanned, one level deep, and the name is evaluated without
                // its directory as a package prefix.
                Class cc = (Class) bshInterpreter.eval(classes[k]);
                if (hasInterface(cc, "OUAnimatedObjectController"))
                  c = cc;
              } catch (Exception ex) {
                System.out.println("error: " + ex.getMessage());
              }
            }
          }
        }
      }
    }
    return c;
  }

  /**
   * Test whether a specified class implements a specified interface.
   * 
   * @param c
   *          the class
   * @param interfaceName
   *          the interface
   * 
   * @return true if c implements interfaceName; false otherwise.
   */
  private boolean hasInterface(Class c, String interfaceName) {

    boolean found = false;
    // loop thru all the super classes.
    while (c != null && !found) {
      // get the array of implemented interfaces.
      Class[] interfaces = c.getInterfaces();
      // Only the interfaces declared directly on c and on each superclass are checked, not
      // interfaces that those interfaces extend. Matching is by name suffix, so both
      // "ou.OUAnimatedObjectController" and an unpackaged "OUAnimatedObjectController" match.
      for (int i = 0; i < interfaces.length && !found; i++)
        if (interfaces[i].getName().endsWith(interfaceName))
          found = true;

      c = c.getSuperclass();
    }
    return found;
  }

  /**
   * Returns the JPanel holding the jsp
   * 
   * @return the JPanel holding the code pane
   */
  protected JPanel getCodePanePanel() {
    return codePanePanel;
  }

  /**
   * Sets the JPanel holding the jsp
   * 
   * @param codePanePanel
   *          the JPanel for the code pane
   */
  protected void setCodePanePanel(JPanel codePanePanel) {
    this.codePanePanel = codePanePanel;
  }

  /**
   * Returns the JScrollPane associated with the code panel in the workspace
   * 
   * @return the JScrollPane associated with the code
   */
  protected JScrollPane getCodeScrollPane() {
    return jsp;
  }

  /**
   * Pass a string to the interpreter.
   * 
   * @param toEval
   *          the String for the evaluation.
   */
  protected void evaluateInInterpreter(String toEval) {
    evaluateString(toEval);

  }

  /**
   * Copies everything read from the inPipe to the display pane.
   * 
   * @throws IOException
   *           due to a read error.
   */
  private void inPipeWatcher() throws IOException {
    byte[] ba = new byte[256];

    int n;

    // Will block awaiting input
    while ((n = inPipe.read(ba)) != -1) {

      // This appends from the pipe thread, not the Swing event thread. Each read returns at most
      // 256 bytes, so long output arrives in several appends. Moving the caret to the end keeps
      // the newest output in view.
      dta.append(new String(ba, 0, n));

      dta.setCaretPosition(dta.getText().length());

    }
    System.out.println("Console: Input  closed...");

  }

  /**
   * Test for BlueJ mode
   * 
   * @return true if BlueJ mode else false.
   */
  public boolean isBlueJ() {
    return blueJ;
  }

  /**
   * Does nothing.
   */
  public void setScreenreader(boolean sr) {

  }

  /**
   * Interprets, compiles and executes the given string
   * 
   * @param toEval
   *          The string to be executed
   */
  private void evaluateString(String toEval) {
    try {

      // The thread starts in its constructor, so evaluation begins at once and is completed later
      // through the timer. This method returns before any result exists.
      esp = new EvaluationSubProcess(toEval);

    } catch (Exception ex) {

      System.out.println(OUError.parse(ex, toEval.trim().indexOf('\n') != -1));
    }
  }

  /**
   * Completes the evaluation process, dealing with the execution results and
   * adding any new objects shown in the Variable Panel.
   */
  private void completeEvaluation() {

    // Get the statements in the process
    String statements = esp.getStatements();

    // Get the results from the process
    Object result = esp.getResult();

    try {

      // Output the echo statements
      if (showMessageAnswers)
        display(result);

      // Find the variables in the interpreter.
      String[] vars = (String[]) bshInterpreter.eval("this.variables");

      // A name not yet in varTypes is a newly created variable. It is appended to iVars once, and
      // its type is recorded as "primitive", as a class name, or, when it is null, as the type
      // guessed from this run's statements. Later runs revisit it only to add an OUAnimatedObject
      // the display does not hold yet, for example one reassigned to a new instance. A "mw" entry
      // in excludeVars marks a graphical display as open.
      for (int i = 0; i < vars.length; i++) {

        // Excluded variables are ignored.
        if (excludeVars.indexOf(vars[i]) == -1) {

          // varTypes hasn't seen this before, so try and establish what type
          // the object is
          if (varTypes.get(vars[i]) == null) {

            // Append to the iVars ArrayList so that it can be used in the
            // OUScrollingList panel
            iVars.add(vars[i]);

            // Variable to hold the class name of the vars[i].
            Object o;

            if ((Boolean) bshInterpreter.eval(vars[i] + " instanceof bsh.Primitive")) {
              varTypes.put(vars[i], "primitive");
            } else {
              if ((Boolean) bshInterpreter.eval(vars[i] + " == null")) {
                // We have to take a more intelligent guess as to what the
                // variable is.
                varTypes.put(vars[i], determineClass(vars[i], statements));
              } else {
                o = bshInterpreter.eval(vars[i] + ".getClass().getName()");
                // Put the class name in the varTypes HashMap
                varTypes.put(vars[i], o);
                // A variable of type OUAnimatedObject has just been defined so
                // if there is a MicroWorld then add it to list of shapes so
                // that it can be drawn and make sure that its contents are part
                // of the Workspace
                if ((Boolean) bshInterpreter.eval(vars[i] + " instanceof ou.OUAnimatedObject")
                    && excludeVars.indexOf("mw") != -1) {
                  // Add the variable to copy of the list of shapes
                  maoHm.put(vars[i], bshInterpreter.get(vars[i]));
                  // Add it to the MicroWorld
                  bshInterpreter.eval("mw.add(" + vars[i] + ")");
                }
              }
            }
          } else {
            // We have an object and need to determine whether it is already
            // associated with the MicroWorld.
            if ((Boolean) bshInterpreter.eval(vars[i] + " instanceof ou.OUAnimatedObject")
                && excludeVars.indexOf("mw") != -1
                && bshInterpreter.eval("mw.findShape(" + vars[i] + ")") == null) {
              // The variable is not present in the MicroWorld so add it.

              // Add the variable to copy of the list of shapes
              maoHm.put(vars[i], bshInterpreter.get(vars[i]));
              // Add it to the MicroWorld
              bshInterpreter.eval("mw.add(" + vars[i] + ")");
            }
          }
        }
      }

      // Add the new variables to the variable pane
      osl.add(iVars);

      // Check for any changes to the OUAnimatedObjects in the MicroWorld
      if (bshInterpreter.get("mw") != null) {

        // Changes are collected first and applied afterwards, because removing keys from maoHm
        // while iterating its key set would throw ConcurrentModificationException. Entries are
        // compared by identity, so only a variable now bound to a different object is replaced.
        HashMap<String, Object> hm_tmp = new HashMap<String, Object>();
        Object obj_a;
        Object obj_b;

        for (String key : maoHm.keySet()) {

          obj_a = maoHm.get(key); // Held in the OUWorkspace
          obj_b = bshInterpreter.get(key); // held in the interpreter
          if (obj_a != obj_b)
            hm_tmp.put(key, obj_b);
        }

        // Replace any changed entries in the HashMap.
        for (String key : hm_tmp.keySet()) {
          maoHm.remove(key);
          maoHm.put(key, hm_tmp.get(key));
        }

        // Now call the MicroWorld checkOUAnimatedObjects() method to transfer
        // any changes to attributes.
        bshInterpreter.eval("mw.checkOUAnimatedObjects()");

      }

    } catch (Exception ex) {

      // Parse the error
      System.out.println(OUError.parse(ex, true));
    }

  }

  /**
   * Evaluates the text selected in the jta if it ends with a ';' or a '}'.
   */
  private void evaluateSelected() {
    // System.out and System.err are pointed at the interpreter's stream only on the first run
    // after each new DisplayPaneThread, whose constructor sets firstEval back to true. After an
    // abort, the next run therefore rewires them to the new pipe. From then on any println,
    // including the messages below, ends up in the display pane.
    if (firstEval) {
      firstEval = false;
      // Process the output from the interpreter and redirect it to the workspace
      // using a pipe writer that can be used as the basis for the display pane
      bshInterpreter.setOut(out);
      bshInterpreter.setErr(out);

      // Redirect the system output and error streams to the interpreter
      System.setOut(bshInterpreter.getOut());
      System.setErr(bshInterpreter.getErr());
    }
    if (jta.getSelectionStart() != jta.getSelectionEnd()) {

      // Make sure the contents of the pane are continuously stored
      saveBackupFile();

      // Get the start of the selection
      int s_beg = jta.getSelectionStart();

      // And the end
      int s_end = jta.getSelectionEnd();

      // The tidy selected string
      String sel_str = removeComments(jta.getSelectedText().trim());

      if (checkSemicolon(sel_str))
        // Ready to go!
        evaluateString(sel_str);
      else {

        // The message goes through System.out, which by now is redirected to the display pane.
        System.out.println("Syntax error: Missing ;");

      }
      // Rehighlight original text
      jta.select(s_beg, s_end);

    } else

      MessageDialog.display(MessageDialog.WARNING, "Warning",
          "No text selected for execution");
  }

  /**
   * Try and define what a variable had been typed as when there is no instance.
   * For example, String s; where s has no instance but String is easily found
   * in the statements.
   * 
   * @param var
   *          the variable name.
   * @param statements
   *          the statements that were used to create the null variable.
   * @return the name of the class associated with the var.
   */
  private String determineClass(String var, String statements) {

    // A default for the class name.
    String className = "unknown class";

    // Try to find any reference to a variable of that name in the beanshell
    // namespace
    Variable v = new OUNameSpace(bshInterpreter.getNameSpace(),
        bshInterpreter.getNameSpace().getName()).getVariableImpl(var, true);

    // A variable the namespace still knows supplies its declared type, and the statement text is
    // searched only when none is found. The result is never null: "unknown class" is kept when
    // nothing matches.
    if (v != null)
      // We've found the reference so use the class
      className = v.getType().getName();
    else {
      // Variable should be declared on the left of the variable name much as a
      // string will be declared: String s; s = new String("Hello") for example
      String sl[] = statements.split(";");

      // Used to terminate the search when the variable has been found
      int found = 0;
      // Loop thru the statements looking for something ending with var
      for (int j = 0; j < sl.length && found == 0; j++) {
        String str = sl[j].trim();
        // This is a plain suffix test, so "String ss" also matches when var is "s". lastIndexOf
        // then leaves "String s", which validIdentifier rejects.
        if (str.endsWith(var)) {
          // A string has been found that ends with this name so get all the
          // text before var
          String context = str.substring(0, str.lastIndexOf(var)).trim();
          // The text before the name must itself be a type: "String s" gives "String", and
          // "java.util.List l" gives "java.util.List". Otherwise an array form is tried, so "int[]
          // a" gives "array of int". Assignments such as "x = s" fail both tests and the scan
          // moves on. Only a plain type ends the search.
          if (validIdentifier(context)) {
            // End search
            found = 1;
            // set the new class name
            className = context;
          } else {
            // Check whether it is an array [], [ ], [] , or [  ] ...
            if (checkArray(context)) {
              // If valid, get the type before the [ and trim any trailing
              // space. This is allowing spaces between the name of the array
              // and the opening [
              String type = context.substring(0, context.indexOf('['))
                  .trim();
              // Ensure the name of the class is valid
              if (validIdentifier(type)) {
                className = "array of "
                    + context.substring(0, context.indexOf('[')).trim();
              }
            }
          }
        }
      }

    }
    return className;
  }

  /**
   * Checks to see if the given String is a valid identifier
   * 
   * @param valid
   *          the identifier name to be checked
   * @return true if valid identifier, otherwise false
   */
  private boolean validIdentifier(String valid) {
    // The name must start with a letter and may then contain letters, digits, '_' and '.'. So
    // "java.lang.String" passes, while "_x", "List<String>" and "int[]" fail.
    if (valid
        .matches("^[a-zA-Z][a-zA-Z_0-9\\.]*$"))

      return true;

    else

      return false;
  }

  /**
   * Checks to see if the given String ends with a ']'
   * 
   * @param arr
   *          the identifier name to be checked
   * @return true if it ends with a ']' or false.
   */
  private boolean checkArray(String arr) {
    if (arr.endsWith("]")) {
      if (arr.substring(arr.indexOf('[')).matches("\\[\\s*\\]"))
        return true;
      else
        return true;
    } else
      return false;
  }

  /**
   * Displays the value held by result to the current output.
   * 
   * @param result
   *          the object to be output
   */
  private void display(Object result) {
    // A null result prints nothing, and Strings print inside double quotes. All output goes
    // through System.out, which after the first run reaches the display pane.
    if (result != null) {
      if (result instanceof String) {
        System.out.println("\"" + result + "\"");
      } else {
        // Arrays print as a bracketed, comma-separated list: {1, 2, 3} gives "[1, 2, 3]", and an
        // empty array gives "[]". The loop stops one element short so the last element is printed
        // without a trailing ", ". The length test avoids reading index 0 of an empty array.
        if (result.getClass().isArray()) {
          System.out.print("[");
          if (result.getClass().getComponentType().isPrimitive()) {
            int j;
            for (j = 0; j < Array.getLength(result) - 1; j++)
              System.out.print(Array.get(result, j) + ", ");
            if (Array.getLength(result) > 0)
              System.out.print(Array.get(result, j));
          } else {
            int j;
            for (j = 0; j < Array.getLength(result) - 1; j++)
              System.out.print(String.valueOf(Array.get(result, j)) + ", ");
            if (Array.getLength(result) > 0)
              System.out.print(String.valueOf(Array.get(result, j)));
          }
          System.out.println("]");
        } else {
          if (result.getClass().isPrimitive()) {
            System.out.println(result);
          } else
            System.out.println(result.toString());
        }
      }
    }
  }

  /**
   * Removes all comments from the String s
   * 
   * @param s
   *          the String to be decommented
   * @return the String with all comments removed
   */
  private String removeComments(String s) {

    // Removes all block comments
    Pattern pttrn = Pattern.compile("\\*/", Pattern.DOTALL);
    String[] parts = pttrn.split(s, 2);
    String rem = "";
    while (parts[0].length() < s.length()) {

      pttrn = Pattern.compile("/\\*.*", Pattern.DOTALL);
      Matcher mtchr = pttrn.matcher(parts[0]);
      rem = rem + mtchr.replaceAll("");

      s = parts[1];
      pttrn = Pattern.compile("\\*/", Pattern.DOTALL);
      parts = pttrn.split(parts[1], 2);

    }
    s = rem + parts[0];

    // Completely ignore lines starting with //
    pttrn = Pattern.compile("^[ \t]*//.*$", Pattern.MULTILINE);
    Matcher mtchr = pttrn.matcher(s);
    s = mtchr.replaceAll("");

    // Remove the comments but leave the ; and the newline, etc. A // inside a string or char
    // literal, such as "http://", is not a comment, so the text kept before a comment is matched
    // a literal at a time.
    pttrn = Pattern.compile("^((?:[^\"'/\n]|\"(?:\\\\.|[^\"\\\\\n])*\""
        + "|'(?:\\\\.|[^'\\\\\n])*'|/(?!/))*?)[ \t]*//.*$", Pattern.MULTILINE);
    mtchr = pttrn.matcher(s);
    // A trailing // comment is replaced by a newline so the statement before it stays on its own
    // line. Whole-line comments were already blanked just above.
    s = mtchr.replaceAll("$1\n");

    return s.trim();
  }

  /**
   * Whether the string ends with a ; or a } or not
   * 
   * @param str
   *          the selected string to examine
   * @return true if command block ends with ; or } otherwise false
   */
  private boolean checkSemicolon(String str) {

    // After comment removal the selection must end with ';' or '}'. So "x = 3" is rejected, while
    // "x = 3;" and "if (a) { b(); }" pass.
    if (!(str.endsWith(";") || str.endsWith("}"))) {

      return false;
    }

    return true;
  }

  /**
   * Sends the named variable to the Inspector whether it be a primitive, a
   * String, an OUColour, a null variable or an Object.
   * 
   * @param os
   *          the name of the object to inspect.
   */
  public void doAction(Object os) {

    // The class name of a null variable
    String type;

    String o = (String) os;

    try {

      // The variable name is pasted into the script, so os must be the name of an interpreter
      // variable. Primitives, Strings and OUColour values go to the Inspector with false, other
      // objects with true.
      if ((Boolean) bshInterpreter.eval(o + " instanceof bsh.Primitive")) {
        bshInterpreter.eval("Inspector.inspector(" + o + ", false)");

      } else if ((Boolean) bshInterpreter.eval(o + " instanceof java.lang.String")
          || (Boolean) bshInterpreter.eval(o + " instanceof ou.OUColour")) {
        bshInterpreter.eval("Inspector.inspector(" + o + ", false)");
      } else if ((Boolean) bshInterpreter.eval(o + " == null")) {

        // The null variable's recorded type is passed through a temporary interpreter variable
        // "type" and unset straight after. This keeps it from appearing among the user's variables
        // at the next scan.
        type = (String) varTypes.get(o);
        // Pass the recorded class name of the null variable to the Inspector
        bshInterpreter.set("type", type);
        bshInterpreter.eval("Inspector.inspector(" + o + ", type)");
        bshInterpreter.unset("type");

      } else {
        bshInterpreter.eval("Inspector.inspector(" + o + ", true)");
      }
    } catch (Exception ex) {

      System.out.println(OUError.parse(ex, true));
    }
  }

  /**
   * Closes all Inspector frames and all other visible frames except the
   * OUWorkspace itself and BlueJ frames.
   */
  private void clearSubFrames() {

    // The list of frames
    Frame[] frames = Frame.getFrames();
    // Scroll through the list of frames
    for (int i = 0; i < frames.length; i++) {
      // Inspector frames are always disposed of.
      if (frames[i].getClass().getName().compareTo("ou.inspector.Inspector") == 0) {

        // getFrames returns every frame of the application, hidden ones included. Inspector frames
        // are always closed. Other frames are closed only when they are visible, not of this
        // class, and either have no package or a package not starting with "bluej".
        frames[i].dispose();
      } else {

        // Ignore the OUWorkspace frame and only close visible frames
        if (frames[i].getClass() != this.getClass() && frames[i].isVisible()) {
          // Ignore BlueJ frames.
          if (frames[i].getClass().getPackage() == null
              || !frames[i].getClass().getPackage().getName()
                  .startsWith("bluej"))
            frames[i].dispose();
        }
      }
    }
  }

  /**
   * Clears all objects in the interpreter and reopens a new interpreter window
   */
  protected void resetWorkspace() {

    // Determines whether it's OK to clear the Workspace
    boolean ok = false;

    // Determine whether the code pane should be cleared
    boolean clear = true;

    // Determine what to call the OUWorkspace, if not blueJ.
    String title = "OUWorkspace";
    if (!this.getTitle().startsWith("OUWorkspace"))
      title = this.getTitle();

    // if there is something in the workspace then ask whether we should clear
    // the code pane.
    if (jta.getText().trim().length() > 0) {

      // Determines whether the user wants to clear the code pane
      int resultYesNoCancel = YesNoCancelDialog.display("Warning : Reset "
          + title + "?", "Clear code pane on resetting " + title + "?");

      // Reset the main OUWorkspace and not clear the code pane
      if (resultYesNoCancel == YesNoCancelDialog.NO_SELECTED) {

        // A No (2) resets but keeps the code, and Yes (1) clears it. When the code has changed, a
        // second prompt offers a save: Yes continues only if the save succeeds, No continues
        // without saving. Cancel (0) at either prompt stops the reset.
        clear = false;
        ok = true;

        // Clear the code pane?
      } else if (resultYesNoCancel == YesNoCancelDialog.YES_SELECTED) {

        // if code pane has changed then check whether the user wants to save
        // the pane before clearing it.
        if (fileChanged == CHANGED) {

          int resultYesNoCancel2 = YesNoCancelDialog.display("Warning : Reset "
              + title + "?", "Save code pane before resetting " + title + "?");

          // Clear the code pane and reset the main OUWorkspace
          if (resultYesNoCancel2 == YesNoCancelDialog.YES_SELECTED
              && saveFile(false))
            ok = true;
          // Don't save
          else if (resultYesNoCancel2 == YesNoCancelDialog.NO_SELECTED)
            ok = true;

          // Code pane hasn't changed but are you sure ?
        } else {

          if (ConfirmDialog.display("Warning : Reset " + title + "?",
              "Confirm resetting " + title + "?"))
            ok = true;
        }
      }
    } else if (ConfirmDialog.display("Warning : Reset " + title + "?", "Reset entire " + title + "?"))
      ok = true;

    // If all ok then reset the main OUWorkspace clean up and reset everything
    if (ok) {

      resetOnCompileOUWorkspace(true);

      // Clear the code pane if required
      if (clear) {
        jta.setText("");
        fileChanged = UNCHANGED;
      }
    }
  }

  /**
   * Checks whether the code pane needs to be saved before closing the window
   */
  public void closeOUWorkspace() {

    toFront();

    // Determines whether the user wants to save the code pane
    int resultYesNoCancel = YesNoCancelDialog.NO_SELECTED;

    // If the code pane is non-empty then check whether they want to save before
    // closing.
    if (jta.getText().trim().length() > 0
        && fileChanged == OUWorkspace.CHANGED) {

      resultYesNoCancel = YesNoCancelDialog.display(
          "Warning : Save Code Pane?", "Save code pane before closing?");

      if (resultYesNoCancel == YesNoCancelDialog.YES_SELECTED)
        if (saveFile(false))
          // All ok to close the OUWorkspace
          removeOUWorkspace();
    }

    // resultYesNoCancel starts as No, so an empty or unchanged pane closes straight away. Cancel
    // keeps the window open, and Yes closes it only if the save succeeds.
    if (resultYesNoCancel == YesNoCancelDialog.NO_SELECTED)
      // All ok to close the OUWorkspace
      removeOUWorkspace();
  }

  /**
   * This empties the code pane and forces the program to close
   */
  public void definitelyCloseOUWorkspace() {

    // Presume that we will NOT cancel
    boolean bAns = false;

    // make sure that the user saves the code pane before closing.
    if (jta.getText().trim().length() > 0
        && fileChanged == OUWorkspace.CHANGED) {

      // The user cannot cancel closing
      while (!bAns) {

        // Determines whether the user wants to save the code pane
        if (ConfirmDialog.display("Warning : Save Code Pane?",
            "Save code pane before closing?", false)) {
          // The loop repeats until the save succeeds or the user declines to save; the window
          // cannot be kept open.
          if (saveFile(false))
            bAns = true;
          else {
            String title = "OUWorkspace";
            if (!thisFrame.getTitle().startsWith("OUWorkspace"))
              title = this.getTitle();
            MessageDialog.display(MessageDialog.ERROR,
                "Cannot Cancel Save", "The " + title
                    + " must be closed when a new project is opened "
                    + "or BlueJ is closed.");
          }
        } else

          bAns = true;
      }
    }

    // Close the OUWorkspace and dispose of the frame
    removeOUWorkspace();
  }

  /**
   * Before OUWorkspace is disposed of then it is necessary to save the current
   * contents of the code pane into the backup file.
   */
  public void removeOUWorkspace() {

    // The backup is written before the frame is disposed so the last code can be restored in a
    // later session.
    saveBackupFile();
    clearSubFrames();
    dispose();
    System.gc();
    // Outside BlueJ the JVM is ended here. Inside BlueJ only the frame is disposed, because the
    // JVM belongs to BlueJ.
    if (!blueJ)
      System.exit(0);
  }

  /**
   * Resets the interpreter after a compile. All user-created variables are
   * lost and the OUAnimatedObjects record and variable list are cleared.
   * 
   * @param clearDisplay
   *          true if the display pane should also be cleared.
   */
  public void resetOnCompileOUWorkspace(boolean clearDisplay) {

    // A fresh interpreter loses every variable, so iVars, varTypes and maoHm are rebuilt to match.
    // excludeVars keeps the names taken from the first interpreter.
    bshInterpreter = null;
    System.gc();

    // create a new interpreter
    if (givenNamedPackage)
      bshInterpreter = new OUInterpreter(currentWorkingDirectory, true);
    else
      bshInterpreter = new OUInterpreter(currentWorkingDirectory);

    clearSubFrames();

    try {

      // Unset all previously set user-created variables
      maoHm = new HashMap<String, Object>();
      // The new interpreter needs its own "maoHm" reference to the new map.
      bshInterpreter.set("maoHm", maoHm);

      for (String s : iVars) {
        bshInterpreter.unset(s);
      }
      osl.remove();

    } catch (Exception ex) {

      System.out.println(OUError.parse(ex, true));

    }

    iVars = new ArrayList<String>();

    // Removing "mw" marks the graphical display as closed, so openMicroWorld can create it again.
    excludeVars.remove("mw");

    varTypes = new HashMap<String, Object>();

    // In the shown calls, resetWorkspace passes true and abortExecution false, so display output
    // survives an abort.
    if (clearDisplay)
      dta.setText("");
  }

  /**
   * Saves the code pane to a read-only backup file so that it can be restored
   * later. Any exception is reported to the output.
   */
  private void saveBackupFile() {

    // If it exists then make sure that the code pane is saved for possible
    // restoring if no saving is requested.
    if (jta.getText().trim().length() > 0) {

      try {

        // The previous backup was made read-only below, so it is deleted first; otherwise it could
        // not be rewritten. A blank pane never overwrites an existing backup.
        backupFile.delete();
        new WriteFile(backupFile, jta.getText());
        backupFile.setReadOnly();

      } catch (Exception ex) {
        System.out.println(OUError.parse(ex, true));
      }
    }
  }

  /**
   * Replaces the contents of the code pane with the contents of the backup
   * file.
   */
  private void restoreWorkspace() {

    // Yes to save first, No not to save
    int resultYesNoCancel = YesNoCancelDialog.NO_SELECTED;

    boolean clear = false;

    // With a blank pane, or the answer No, the backup is loaded but fileChanged is left as it was.
    // After a successful save it is loaded and marked UNCHANGED. Cancel or a failed save leaves
    // the pane alone.
    if (jta.getText().trim().length() > 0) {

      resultYesNoCancel = YesNoCancelDialog.display("Warning : Save Code Pane?",
          "Save code pane before replacing?");

      // Save options.
      if (resultYesNoCancel == YesNoCancelDialog.YES_SELECTED) {

        if (saveFile(false))
          clear = true;
      }
    } // there is no code on the code pane
    else
      clear = true;

    // Not saving
    if (resultYesNoCancel == YesNoCancelDialog.NO_SELECTED) {

      try {

        ReadFile bf = new ReadFile(backupFile);
        jta.setText(bf.getContents());

      } catch (Exception ex) {

        MessageDialog.display(MessageDialog.ERROR,
                "Error: no previous session",
                "No details of previous session available");
       }
    } else if (clear) {

      try {

        ReadFile bf = new ReadFile(backupFile);
        jta.setText(bf.getContents());
        fileChanged = UNCHANGED;

      } catch (Exception ex) {
        MessageDialog.display(MessageDialog.ERROR,
                "Error: no previous session",
                "No details of previous session available");
      }
    }
  }

  /**
   * Method to clear the workspace code or display panes.
   * 
   * @param codePane
   *          true to clear the code pane or false to clear the display pane.
   * 
   * @return true unless clearing the code pane was cancelled.
   */
  private boolean clearOUWorkspace(boolean codePane) {

    if (codePane) {

      int resultYesNoCancel = YesNoCancelDialog.NO_SELECTED;

      // If there is something in the code pane and it has been changed ask
      // whether to save it
      if (jta.getText().trim().length() > 0 && fileChanged == CHANGED) {

        // Determines whether the user wants to save the code pane
        resultYesNoCancel = YesNoCancelDialog.display(
            "Warning : Save Code Pane?", "Save code pane before clearing?");

        if (resultYesNoCancel == YesNoCancelDialog.YES_SELECTED) {

          // If we saved it then it's ok to clear the pane otherwise don't
          // clear it
          if (saveFile(false)) {
            jta.setText("");
            // currentFile goes back to the directory, so a later plain Save, which writes directly
            // only to an existing file, falls through to the Save As dialog.
            currentFile = currentWorkingDirectory;
            fileChanged = UNCHANGED;
          } else
            resultYesNoCancel = YesNoCancelDialog.CANCEL_SELECTED;

          // Don't save it then presume ok
        } else if (resultYesNoCancel == YesNoCancelDialog.NO_SELECTED) {
          jta.setText("");
          currentFile = currentWorkingDirectory;
          fileChanged = UNCHANGED;
        }

        // Code not changed so presume ok to clear
      } else {

        jta.setText("");
        currentFile = currentWorkingDirectory;
        fileChanged = UNCHANGED;
      }
      // Cancel means the save was cancelled or failed, and the pane was kept.
      return resultYesNoCancel != YesNoCancelDialog.CANCEL_SELECTED;

    } else {

      // Display pane is always OK to clear
      dta.setText("");
      return true;
    }
  }

  /**
   * Method to open a file and insert the contents into the code pane.
   */
  private void openFile() {

    int resultReplaceInsert = YesNoCancelDialog.NO_SELECTED;

    // Remove existing code?
    if (jta.getText().trim().length() > 0) {

      resultReplaceInsert = YesNoCancelDialog.display("Insert or Replace?",
          "Insert file into current code pane? or replace with file?",
          new String[] { "Insert", "Replace" });

      // The answers are Yes (Insert), No (Replace) to clear first, and Cancel, which also
      // skips the file dialog, as does cancelling the save that clearing offers.
      if (resultReplaceInsert == YesNoCancelDialog.NO_SELECTED)
        if (!clearOUWorkspace(true))
          resultReplaceInsert = YesNoCancelDialog.CANCEL_SELECTED;
    }

    // If we didn't get cancelled
    if (resultReplaceInsert != YesNoCancelDialog.CANCEL_SELECTED) {

      try {

        JFileChooser jfc = new JFileChooser();

        if (currentFile.isDirectory())
          jfc.setCurrentDirectory(currentFile);
        else
          jfc.setCurrentDirectory(currentFile.getParentFile());

        M255FileFilter m255ff = new M255FileFilter("txt", "Text Files");

        jfc.setFileFilter(m255ff);
        int i = jfc.showOpenDialog(thisFrame);
        thisFrame.repaint();
        if (i == JFileChooser.APPROVE_OPTION) {
          currentFile = jfc.getSelectedFile();

          ReadFile rf = new ReadFile(currentFile);
          // cp is the old length, so after appending, the caret sits at the start of the inserted
          // file. With 40 characters already present it goes to 40.
          int cp = jta.getText().length();
          jta.append(rf.getContents());
          jta.setCaretPosition(cp);

        }

      } catch (Exception ex) {

        MessageDialog.display(MessageDialog.ERROR,
            "Error: file not opened", currentFile.getName() + " could not be read");
      }
    }
  }

  /**
   * Used to save the contents of the code pane to a file, it is possible to
   * choose when the default filename is used.
   * 
   * @param def
   *          true if the current filename is to be used as the default,
   *          currentFile. False allows any value of currentFile to be checked
   *          to see whether currentFile is a directory and, if so, to then set
   *          the path of the filename to be created. By default, filenames are
   *          TXT files.
   * @return true if the file was successfully written to disk.
   */
  private boolean saveFile(boolean def) {

    // Used to hold the file handle if we need to save the file
    File f = null;

    // Used during the saving of the file.
    boolean replace = true;

    // If we have selected a block of text then choose whether to save all of
    // the contents of the code pane, or just the selected text.

    String toSave = "";
    // Yes (All) to save all, No (Selected) to save the selection, Cancel if cancelled
    int allSelected = YesNoCancelDialog.YES_SELECTED;
    if (jta.getSelectionStart() != jta.getSelectionEnd()) {
      // Determines whether the user wants to save the contents of the code pane
      // or just the selected text
      allSelected = YesNoCancelDialog.display("Save all OUWorkspace?",
          "Save all, or only selected, text?", new String[] { "All",
              "Selected" });
      // Save all of the contents
      if (allSelected == YesNoCancelDialog.YES_SELECTED)
        toSave = jta.getText();
      else
        toSave = jta.getSelectedText();

    } else
    // If no text is selected then we always save everything
    {
      allSelected = YesNoCancelDialog.YES_SELECTED;
      toSave = jta.getText();
    }

    // If not cancelled
    if (allSelected != YesNoCancelDialog.CANCEL_SELECTED) {

      try {

        // Is the use of the currentFile the default filename? If not then a
        // new filename must be selected.
        if (def && currentFile.isFile() && currentFile.canWrite()) {

          new WriteFile(currentFile, toSave);

          MessageDialog.display(MessageDialog.INFORMATION,
              "File Saved", currentFile.getName() + " saved successfully");

          replace = true;

          // The whole of the contents of the code pane has been saved.
          if (allSelected == YesNoCancelDialog.YES_SELECTED)
            fileChanged = UNCHANGED;

        }

        // The file selection using a JFileChooser
        else {

          // A Save that cannot write directly shows the reason before falling through to the
          // chooser.
          if (def) {

            if (currentFile.isDirectory())
              MessageDialog.display(MessageDialog.WARNING,
                  "No file selected", "A file must be selected");
            else if (!currentFile.canWrite())
              MessageDialog.display(MessageDialog.ERROR,
                  "File is read-only", currentFile.getName()
                      + " is read-only");
          }

          JFileChooser jfc = new JFileChooser();

          if (currentFile.isDirectory()) {
            jfc.setCurrentDirectory(currentFile);
          } else if (def) {
            jfc.setCurrentDirectory(currentFile.getParentFile());
          } else {
            jfc.setSelectedFile(currentFile);
          }

          // replace if saving to an existing file.
          replace = true;

          // Creates a filter that will show only TXT format files
          M255FileFilter m255ff = new M255FileFilter("txt", "Text Files");

          // Sets the filter used to find files on the dialog
          jfc.setFileFilter(m255ff);

          // The title of the JFileChooser dialog.
          jfc.setDialogTitle("Save As");

          // Get whether the user entered a name or cancelled.
          int i = jfc.showSaveDialog(thisFrame);

          // Needed to ensure that the dialog goes away after pressing OK.
          thisFrame.repaint();

          // Name entered so store it
          if (i == JFileChooser.APPROVE_OPTION) {

            // So that we can check for the existence of the file.
            String sf = (jfc.getSelectedFile().getPath());

            // If there is no extension to the file then add one.
            if (m255ff.getExtension(new File(sf)) == null)
              sf += ".txt";

            // Now get the file to be saved.
            f = new File(sf);

            // check whether the file exists
            if (f.exists()) {

              // Check for writeability as the user may try to save to a
              // read-only file.
              if (!f.canWrite()) {

                MessageDialog.display(MessageDialog.ERROR,
                    "File is read-only", f.getName() + " is read-only");

                replace = false;

              } else {

                // Has the name changed?
                if (currentFile.toString().compareToIgnoreCase(f.toString()) != 0)
                  replace = ConfirmDialog.display(
                      "Warning : replace an existing file?", f.getName()
                          + " already exists." + "\n"
                          + "Do you want to replace it?");

              }

            }

            // replace is true; either the file is new or the user wants to
            // replace it
            if (replace) {

              // f already carries ".txt" when the chosen name had no extension, so "notes" is
              // written as "notes.txt". The overwrite question above is asked only when f differs
              // from currentFile ignoring case, so re-saving the current file replaces it without
              // asking.
              currentFile = f;

              new WriteFile(currentFile, toSave);
              // The whole of the contents of the code pane has been saved.
              if (allSelected == YesNoCancelDialog.YES_SELECTED)
                fileChanged = UNCHANGED;
            }

          } else if (i == JFileChooser.CANCEL_OPTION) {

            replace = false;

          }
        }
      } catch (Exception ex) {

        MessageDialog.display(MessageDialog.ERROR,
            "Error: file not saved", currentFile.getName() + " could not be saved");

        replace = false;
      }
    } // if not cancelled
    else
      replace = false;
    // The result is true after a write, and false after Cancel, a read-only target, a refused
    // overwrite or a failed write. fileChanged becomes UNCHANGED only when the whole pane, not just
    // a selection, was written.
    return replace;
  }

  /**
   * Sets the text and accelerator keys associated with each of the menu items
   */
  private void setMenuBar() {

    JMenu jmb_file = new JMenu("File");
    jmb_file.setMnemonic(KeyEvent.VK_F);
    jmb.add(jmb_file);

    JMenuItem jmi_open = new JMenuItem("Open");
    jmi_open.setMnemonic(KeyEvent.VK_O);
    jmi_open.addActionListener(new MenuActionListener());
    jmi_open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
        ActionEvent.CTRL_MASK));
    jmb_file.add(jmi_open);

    JMenuItem jmi_save = new JMenuItem("Save");
    jmi_save.setMnemonic(KeyEvent.VK_S);
    jmi_save.addActionListener(new MenuActionListener());
    jmi_save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
        ActionEvent.CTRL_MASK));
    jmb_file.add(jmi_save);

    JMenuItem jmi_saveAs = new JMenuItem("Save As");
    jmi_saveAs.setMnemonic(KeyEvent.VK_A);
    // Index 5 is the 'A' of "Save As" (S-a-v-e-space-A). Without it the VK_A mnemonic would
    // underline the 'a' at index 1.
    jmi_saveAs.setDisplayedMnemonicIndex(5);
    jmi_saveAs.addActionListener(new MenuActionListener());
    jmb_file.add(jmi_saveAs);

    JMenuItem jmi_exit = new JMenuItem("Exit");
    jmi_exit.setMnemonic(KeyEvent.VK_X);
    jmi_exit.addActionListener(new MenuActionListener());
    jmb_file.add(jmi_exit);

    JMenu jmb_edit = new JMenu("Edit");
    jmb_edit.setMnemonic(KeyEvent.VK_E);
    jmb.add(jmb_edit);

    JMenuItem jmi_selAll = new JMenuItem("Select All");
    jmi_selAll.setMnemonic(KeyEvent.VK_A);
    jmi_selAll.addActionListener(new PopupActionListener());
    jmi_selAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
        ActionEvent.CTRL_MASK));
    jmb_edit.add(jmi_selAll);

    // Menu Item to cut text to the clipboard.
    JMenuItem jmi_cut = new JMenuItem("Cut");
    jmi_cut.setMnemonic(KeyEvent.VK_T);
    jmi_cut.addActionListener(new PopupActionListener());
    jmi_cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
        ActionEvent.CTRL_MASK));
    jmb_edit.add(jmi_cut);

    // Menu Item to copy selected text to the clipboard.
    JMenuItem jmi_copy = new JMenuItem("Copy");
    jmi_copy.setMnemonic(KeyEvent.VK_C);
    jmi_copy.addActionListener(new PopupActionListener());
    jmi_copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
        ActionEvent.CTRL_MASK));
    jmb_edit.add(jmi_copy);

    // Menu Item to paste text from the clipboard.
    JMenuItem jmi_paste = new JMenuItem("Paste");
    jmi_paste.setMnemonic(KeyEvent.VK_P);
    jmi_paste.addActionListener(new PopupActionListener());
    jmi_paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
        ActionEvent.CTRL_MASK));
    jmb_edit.add(jmi_paste);

    // Menu Item to undo the last action. Note that this is an abstract action
    // as the menu item has to keep its context changing.
    undoAction = new UndoAction();
    // getMenuComponent(4) below depends on Undo being the fifth item, after Select All, Cut, Copy
    // and Paste, and on Redo being the sixth (index 5). Inserting or reordering items before them
    // breaks the cast or puts the accelerator on the wrong item.
    jmb_edit.add(undoAction);

    // The accelerator key ctrl-Z is set for the Undo option.
    JMenuItem jmi_undo = (JMenuItem) jmb_edit.getMenuComponent(4);
    jmi_undo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
        ActionEvent.CTRL_MASK));
    jmi_undo.setMnemonic(KeyEvent.VK_U);

    // Menu Item to redo the last undo action.Note that this is an abstract
    // action
    // as the menu item has to keep its context changing.
    redoAction = new RedoAction();
    jmb_edit.add(redoAction);

    // The accelerator key ctrl-Y is set for the Redo option.
    JMenuItem jmi_redo = (JMenuItem) jmb_edit.getMenuComponent(5);
    jmi_redo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
        ActionEvent.CTRL_MASK));
    jmi_redo.setMnemonic(KeyEvent.VK_R);

    JMenuItem jmi_outLn = new JMenuItem("System.out.println(...);");
    jmi_outLn.setMnemonic(KeyEvent.VK_S);
    jmi_outLn.addActionListener(new PopupActionListener());
    jmi_outLn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
        ActionEvent.CTRL_MASK));
    jmb_edit.add(jmi_outLn);

    JMenu action = new JMenu("Action");
    action.setMnemonic('A');
    jmb.add(action);

    JMenuItem jmi_eval = new JMenuItem("Execute Selected");
    jmi_eval.setMnemonic(KeyEvent.VK_E);
    jmi_eval.addActionListener(new MenuActionListener());
    jmi_eval.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
        ActionEvent.CTRL_MASK));
    action.add(jmi_eval);

    JMenuItem jmi_clearDisplay = new JMenuItem("Clear Display Pane");
    jmi_clearDisplay.setMnemonic(KeyEvent.VK_D);
    jmi_clearDisplay.addActionListener(new MenuActionListener());
    jmi_clearDisplay.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
        ActionEvent.CTRL_MASK));
    action.add(jmi_clearDisplay);

    JMenuItem jmi_clear = new JMenuItem("Clear Code Pane");
    jmi_clear.setMnemonic(KeyEvent.VK_C);
    jmi_clear.addActionListener(new MenuActionListener());
    // Ctrl+K is used because Ctrl+C is already Copy.
    jmi_clear.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K,
        ActionEvent.CTRL_MASK));
    action.add(jmi_clear);

    JMenuItem jmi_reset = new JMenuItem("Reset OUWorkspace");
    jmi_reset.setMnemonic(KeyEvent.VK_R);
    jmi_reset.addActionListener(new MenuActionListener());
    jmi_reset.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
        ActionEvent.CTRL_MASK));
    action.add(jmi_reset);

    JMenuItem jmi_restore = new JMenuItem("Restore Code Pane");
    jmi_restore.setMnemonic(KeyEvent.VK_T);
    jmi_restore.addActionListener(new MenuActionListener());
    jmi_restore.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
        ActionEvent.CTRL_MASK));
    action.add(jmi_restore);

  }

  /**
   * Generates and adds menu items to the popup menus for the Code Pane and the
   * Display Pane
   */
  public void setPopupMenus() {

    JMenuItem jpm_jmi_eval = new JMenuItem("Execute Selected");
    jpm_jmi_eval.setMnemonic(KeyEvent.VK_E);
    jpm_jmi_eval.addActionListener(new PopupActionListener());
    jpm_jmi_eval.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
        ActionEvent.CTRL_MASK));
    jpm.add(jpm_jmi_eval);

    // This gives copies of the menu items defined above as each event source
    // needs to be unique.
    JMenuItem jpm_jmi_selAll = new JMenuItem("Select All");
    jpm_jmi_selAll.setMnemonic(KeyEvent.VK_A);
    jpm_jmi_selAll.addActionListener(new PopupActionListener());
    jpm_jmi_selAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
        ActionEvent.CTRL_MASK));
    jpm.add(jpm_jmi_selAll);

    JMenuItem jpm_jmi_cut = new JMenuItem("Cut");
    jpm_jmi_cut.setMnemonic(KeyEvent.VK_T);
    jpm_jmi_cut.addActionListener(new PopupActionListener());
    jpm_jmi_cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
        ActionEvent.CTRL_MASK));
    jpm.add(jpm_jmi_cut);

    JMenuItem jpm_jmi_copy = new JMenuItem("Copy");
    jpm_jmi_copy.setMnemonic(KeyEvent.VK_C);
    jpm_jmi_copy.addActionListener(new PopupActionListener());
    jpm_jmi_copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
        ActionEvent.CTRL_MASK));
    jpm.add(jpm_jmi_copy);

    JMenuItem jpm_jmi_paste = new JMenuItem("Paste");
    jpm_jmi_paste.setMnemonic(KeyEvent.VK_P);
    jpm_jmi_paste.addActionListener(new PopupActionListener());
    jpm_jmi_paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
        ActionEvent.CTRL_MASK));
    jpm.add(jpm_jmi_paste);

    undoAction = new UndoAction();
    // Indexes 5 and 6 below count Execute Selected first, so Undo is the sixth popup item and Redo
    // the seventh. This also replaces the undoAction and redoAction created in setMenuBar, so
    // later state updates reach these popup items. The Edit menu's Undo and Redo are enabled from
    // the UndoManager in OUFocusListener instead.
    jpm.add(undoAction);

    // The accelerator key ctrl-Z is set for the Undo option.
    JMenuItem jpm_jmi_undo = (JMenuItem) jpm.getComponent(5);
    jpm_jmi_undo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
        ActionEvent.CTRL_MASK));
    jpm_jmi_undo.setMnemonic(KeyEvent.VK_U);

    redoAction = new RedoAction();
    jpm.add(redoAction);

    // The accelerator key ctrl-Y is set for the Redo option.
    JMenuItem jpm_jmi_redo = (JMenuItem) jpm.getComponent(6);
    jpm_jmi_redo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
        ActionEvent.CTRL_MASK));
    jpm_jmi_redo.setMnemonic(KeyEvent.VK_R);

    JMenuItem jpm_jmi_outLn = new JMenuItem("System.out.println(...);");

    jpm_jmi_outLn.setMnemonic(KeyEvent.VK_S);

    jpm_jmi_outLn.addActionListener(new PopupActionListener());

    jpm_jmi_outLn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
        ActionEvent.CTRL_MASK));
    jpm.add(jpm_jmi_outLn);

    // This gives copies of the menu items defined above as each event source
    // needs to be unique.

    JMenuItem dpm_jmi_selAll = new JMenuItem("Select All");
    dpm_jmi_selAll.setMnemonic(KeyEvent.VK_A);
    dpm_jmi_selAll.addActionListener(new PopupActionListener());
    dpm_jmi_selAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
        ActionEvent.CTRL_MASK));
    dpm.add(dpm_jmi_selAll);

    JMenuItem dpm_jmi_copy = new JMenuItem("Copy");
    dpm_jmi_copy.setMnemonic(KeyEvent.VK_C);
    dpm_jmi_copy.addActionListener(new PopupActionListener());
    dpm_jmi_copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
        ActionEvent.CTRL_MASK));
    dpm.add(dpm_jmi_copy);
  }

  /**
   * The class to process the menu actions.
   */
  private class MenuActionListener implements ActionListener {

    public void actionPerformed(ActionEvent event) {

      // Items are told apart by their text, so renaming a menu item means changing the matching
      // string here. Open and Close in the Graphical Display menu use MWActionListener and never
      // reach this listener.
      String eventString = ((JMenuItem) event.getSource()).getText();

      if (eventString.compareToIgnoreCase("Exit") == 0) {

        closeOUWorkspace();

      } else if (eventString.compareToIgnoreCase("Execute Selected") == 0) {

        // An Execute while the previous one is still running offers to abort it instead of
        // starting another.
        if (esp != null && esp.getState() != Thread.State.TERMINATED) {

          if (ConfirmDialog.display(
              "OUWorkspace is busy",
              "The OUWorkspace is busy."
                  + "\nThe last execute command is still running."
                  + "\nDo you want to stop the current execute command?",
              false))
            // The user has pressed the yes button.
            abortExecution(OUWorkspace.NO_MESSAGE);

        } else
          evaluateSelected();

      } else if (eventString.compareToIgnoreCase("Reset OUWorkspace") == 0) {

        resetWorkspace();

      } else if (eventString.compareToIgnoreCase("Restore Code Pane") == 0) {

        restoreWorkspace();

      } else if (eventString.compareToIgnoreCase("Clear Code Pane") == 0) {

        clearOUWorkspace(true); // codePane

      } else if (eventString.compareToIgnoreCase("Clear Display Pane") == 0) {

        clearOUWorkspace(false); // displayPane

      } else if (eventString.compareToIgnoreCase("Open") == 0) {

        openFile();

      } else if (eventString.compareToIgnoreCase("Save") == 0) {

        saveFile(true); // use current file name
      } else if (eventString.compareToIgnoreCase("Save As") == 0) {

        saveFile(false); // don't use current file name
      }
    }
  }

  /**
   * The class to process the menu actions for the microworld.
   */
  private class MWActionListener implements ActionListener {

    public void actionPerformed(ActionEvent event) {

      String eventString = ((JMenuItem) event.getSource()).getText();

      if (eventString.compareToIgnoreCase("Open") == 0) {

        openMicroWorld();

      } else if (eventString.compareToIgnoreCase("Close") == 0) {

        closeMicroWorld();

      }
    }
  }

  /**
   * Opens the graphical display if one isn't already open.
   */
  private void openMicroWorld() {

    // A OUWorkspace variable mw can only be associated with a MicroWorld
    // variable
    if (excludeVars.indexOf("mw") == -1) {

      // "mw" is declared with the controller's own type so its methods can be called on it by
      // name. Adding it to excludeVars both hides it from the variable pane and marks the display
      // as open. maoHm is the same map the interpreter already holds.
      try {

        // call up the main class of the MicroWorld and assign it to the
        // OUWorkspace default variable mw
        bshInterpreter.eval(microWorldClass.getName() + " mw = new "
            + microWorldClass.getName() + "()");

        // Now set accessibility issues
        bshInterpreter.set("screenreader",
            accessibilitySettings.getScreenReader());

        // screenreader is a temporary interpreter variable, unset straight after so it is not
        // picked up as a user variable.
        bshInterpreter.eval("mw.setScreenreader(screenreader)");
        // Remove the unused variable
        bshInterpreter.unset("screenreader");

        // Add mw to the excluded variables list so as not to cause problems
        // in the OUScrollingList
        excludeVars.add("mw");

        // Pass the maoHm HashMap to the MicroWorld where it will be used to
        // keep changes to objects up to date.
        bshInterpreter.eval("mw.setOUAnimatedObjects(maoHm)");

        // Add any OUAnimatedObjects to the MicroWorld
        for (String vars : iVars)
          if ((Boolean) bshInterpreter.eval(vars + " instanceof ou.OUAnimatedObject")) {

            // Put the name and the object in the OUAnimatedObjects HashMap
            maoHm.put(vars, bshInterpreter.get(vars));
            // Add the object to the MicroWorld
            bshInterpreter.eval("mw.add(" + vars + ")");
          }
      } catch (Exception ex) {

        System.out.println(OUError.parse(ex, true));

      }
    } else
      MessageDialog.display(MessageDialog.ERROR,
          "Error: Only one graphical display allowed", "A graphical display is already open. "
              + "You can only have one "
              + "graphical display open at a time.");
  }

  /**
   * Closes the currently open instance of the MicroWorld. If none is open,
   * does nothing.
   */
  public void closeMicroWorld() {

    // excludeVars holding "mw" is the only open-state marker, so removing it at the end allows
    // another Open.
    if (excludeVars.indexOf("mw") > -1) {
      try {

        // Hide the MicroWorld
        bshInterpreter.eval("mw.setVisible(false)");

        // Dispose of it
        bshInterpreter.eval("mw.dispose()");

        // Null it to ensure collection. Probably not needed.
        bshInterpreter.eval("mw = null");

        // Unset it in the interpreter to release the named variable.
        bshInterpreter.unset("mw");

        // No graphical display is open any more.
        excludeVars.remove("mw");

      } catch (Exception ex) {

        System.out.println(OUError.parse(ex, true));

      }
    }
  }

  /**
   * Defines what each menu item does when pressed.
   */
  private class PopupActionListener implements ActionListener {

    public void actionPerformed(ActionEvent event) {

      String eventString = null;

      // The focus area for cutting, copying and pasting
      JTextArea focusArea;

      // For a menu-bar item, the parent popup's invoker is the JMenu, so the target is the last
      // focused text area. For jpm and dpm, the invoker is the component passed to show(), so the
      // cast holds as long as those popups are shown only on jta or dta.
      Component c = (Component) event.getSource();

      eventString = ((JMenuItem) c).getText();
      // If it's a menu bar item then the parent popup menu has a JMenu
      // as its invoker and, therefore, lastFocused is used to set the
      // focusArea...
      if (((JPopupMenu) c.getParent()).getInvoker() instanceof JMenu)
        focusArea = lastFocused;
      // But... if it's a pop-up menu
      else
        focusArea = (JTextArea) ((JPopupMenu) c.getParent()).getInvoker();

      // If we're going to paste into the area it has to be focused so put the
      // focus there.
      focusArea.requestFocus();

      if (eventString.compareToIgnoreCase("Execute Selected") == 0) {

        if (esp != null && esp.getState() != Thread.State.TERMINATED) {

          if (ConfirmDialog.display(
              "OUWorkspace is busy",
              "The OUWorkspace is busy."
                  + "\nThe last execute command is still running."
                  + "\nDo you want to stop the current execute command?",
              false))
            // The user has pressed the yes button.
            abortExecution(OUWorkspace.NO_MESSAGE);

        } else
          evaluateSelected();

      } else if (eventString.compareToIgnoreCase("Select All") == 0) {

        focusArea.selectAll();

      } else if (eventString.compareToIgnoreCase("Cut") == 0) {

        focusArea.cut();

      } else if (eventString.compareToIgnoreCase("Copy") == 0) {

        focusArea.copy();

      } else if (eventString.compareToIgnoreCase("Paste") == 0) {

        focusArea.paste();

      } else if (eventString.compareToIgnoreCase("System.out.println(...);") == 0) {

        insertPrintln();

      }
    }
  }

  /**
   * Inserts <code>System.out.println();</code> into the text code area at the
   * point at which the caret currently lies.
   */
  private void insertPrintln() {

    // The inserted text is 22 characters long, and the caret ends up after its newline. Stepping
    // back 3, past the newline, ';' and ')', leaves the caret between the brackets. For an insert
    // at 0 the caret goes from 22 to 19. The > 2 test keeps the new position from going negative.
    jta.insert("System.out.println();\n", jta.getCaretPosition());

    // Now move the caret back three positions so that it is placed between
    // the brackets.

    if (jta.getCaretPosition() > 2)
      jta.setCaretPosition(jta.getCaretPosition() - 3);
  }

  /**
   * Listens to the Window, and ensures that the Window closes safely whenever
   * the user attempts to close the window.
   */
  private class SFWindowAdapter extends WindowAdapter {
    public void windowClosing(WindowEvent arg0) {
      closeOUWorkspace();
    }
  }

  /**
   * KeyListener used by both JTextAreas to show the popup menus and to track
   * changes to the code pane.
   */
  private class OUKeyListener implements KeyListener {

    /**
     * The last key press. The Edit menu's Undo and Redo accelerators consume the press they act
     * on, and keyReleased then leaves that Ctrl+Z or Ctrl+Y alone. It is null until the pane's
     * first key press, for instance when Ctrl+Z was pressed in another component.
     */
    private KeyEvent pressed;

    public void keyPressed(KeyEvent evt) {
      pressed = evt;
    }

    /**
     * Shift+F10 is the keyboard way to open the pane's popup, shown at the middle of the
     * component's bounds.
     */
    public void keyReleased(KeyEvent evt) {

      // Handles the alternative popup menu key combination.
      // Both code and display panes can use this.
      if (evt.getKeyCode() == KeyEvent.VK_F10 && evt.isShiftDown()) {

        Rectangle componentBounds = evt.getComponent().getBounds();

        // We're going to put the popup menu in the centre of the component;
        // it might not be but it's better than displaying it under the mouse.
        int midPointX = (int) (componentBounds.getX() + (componentBounds
            .getWidth() / 2));
        int midPointY = (int) (componentBounds.getY() + (componentBounds
            .getHeight() / 2));

        // The jpm is the code pane menu
        if (evt.getSource() == jta) {
          // Centres the new popup menu in the code pane.
          jpm.show(evt.getComponent(), midPointX, midPointY);
        } else
        // The dpm is the display pane menu
        {
          // Centres the new popup menu in the display pane.
          dpm.show(evt.getComponent(), midPointX, midPointY);
        }

        evt.consume();

      } else if (evt.getKeyCode() == KeyEvent.VK_P && evt.isControlDown()) {

        // We inserted a println, so the file has changed anyway.
        fileChanged = CHANGED;

      } else
      // Undo last modification
      if (evt.getKeyCode() == KeyEvent.VK_Z && evt.isControlDown()) {

        if (undoAction.isEnabled() && (pressed == null || !pressed.isConsumed())) {
          undoAction.doAction();
          // The file may now be changed. Though not certain of this in all
          // cases, it is better to prompt to save on resetting, clearing or
          // closing even if the file has not changed.
          fileChanged = CHANGED;
        }

      } else if (evt.getKeyCode() == KeyEvent.VK_Y && evt.isControlDown()) {

        if (redoAction.isEnabled() && (pressed == null || !pressed.isConsumed())) {
          redoAction.doAction();
          // The file may now be changed. Though not certain of this in all
          // cases, it is better to prompt to save on resetting, clearing or
          // closing even if the file has not changed.
          fileChanged = CHANGED;
        }

      } else if (fileChanged != CHANGED) {
        // fileChanged counts up here. A plain Tab or Enter moves it one step, so from UNCHANGED
        // (0) one such key gives POSSIBLE (1) and a second gives CHANGED (2). Any other defined
        // character typed with no modifier, or with Shift only (modifier value 1), sets CHANGED at
        // once. Ctrl and Alt combinations leave it alone.
        if ((evt.getKeyChar() == KeyEvent.VK_TAB || evt.getKeyChar() == KeyEvent.VK_ENTER)
            && evt.getModifiers() == 0)
          fileChanged++;
        // It wasn't a tab or newline, a command or control character, so
        // something has definitely changed
        else if (evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED
            && (evt.getModifiers() == 0 || evt.getModifiers() == 1))
          fileChanged = CHANGED;
      }
    }

    public void keyTyped(KeyEvent evt) {
    }
  }

  /**
   * The listener to respond to mouse events on the text area.
   */
  private class OUMouseListener extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      // A right-click, or a left-click with Ctrl held, opens the pane's popup. The event is
      // consumed in every case.
      if (SwingUtilities.isRightMouseButton(e)
          || (SwingUtilities.isLeftMouseButton(e) && e.isControlDown())) {
        // The jpm is the code pane menu
        if (e.getSource() == jta) {
          // Shows the popup menu in the code pane.
          jpm.show(e.getComponent(), e.getX(), e.getY());
        } else
        // The dpm is the display pane menu
        {
          // Shows the popup menu in the display pane.
          dpm.show(e.getComponent(), e.getX(), e.getY());
        }
      }

      e.consume();
    }
  }

  /**
   * Records which JTextArea last had focus and enables or disables the Edit
   * menu items accordingly.
   */
  private class OUFocusListener implements FocusListener {

    public void focusGained(FocusEvent fe) {
      // Edit is taken to be the second menu because File is added first in setMenuBar. getItem
      // returns null for a separator, so no separator may be added to the Edit menu. The Undo and
      // Redo tests rely on those items keeping exactly those names.
      JMenu editMenu = (JMenu) jmb.getComponent(1);

      if (fe.getSource() == jta) {

        lastFocused = jta;

        // Cycle through all the menu items associated with the edit menu option
        for (int i = 0; i < editMenu.getItemCount(); i++) {

          // Determine whether the undo or redo menu item should be enabled.
          if (editMenu.getItem(i).getText().compareTo("Undo") == 0) {

            if (undo.canUndo())
              editMenu.getItem(i).setEnabled(true);
            else
              editMenu.getItem(i).setEnabled(false);

          } else if (editMenu.getItem(i).getText().compareTo("Redo") == 0) {

            if (undo.canRedo())
              editMenu.getItem(i).setEnabled(true);
            else
              editMenu.getItem(i).setEnabled(false);
          } else
            editMenu.getItem(i).setEnabled(true);

        }

      } else if (fe.getSource() == dta) {

        // With the display pane focused, only Select All and Copy stay enabled. Any other focus
        // owner, such as the variable list, disables the whole Edit menu.
        lastFocused = dta;

        // Cycle through all the menu items associated with the edit menu option
        // and disable all of them except select all and copy.
        for (int i = 0; i < editMenu.getItemCount(); i++) {

          if (editMenu.getItem(i).getText().compareTo("Select All") == 0
              || editMenu.getItem(i).getText().compareTo("Copy") == 0)
            editMenu.getItem(i).setEnabled(true);
          else
            editMenu.getItem(i).setEnabled(false);

        }
      } else {
        // Cycle through all the menu items associated with the edit menu option
        // and disable all of them.
        for (int i = 0; i < editMenu.getItemCount(); i++)
          editMenu.getItem(i).setEnabled(false);
      }

    }

    public void focusLost(FocusEvent fe) {
    }
  }

  /**
   * The check box toggles the internal flag showMessageAnswers so that the
   * workspace knows whether to echo results or not
   */
  private class OUWItemListener implements ItemListener {

    public void itemStateChanged(ItemEvent ie) {
      // The flag is flipped rather than read from the box, so it must start equal to the box's
      // state.
      showMessageAnswers = !showMessageAnswers;
    }
  }

  /**
   * The class used to listen for Undo events
   */
  protected class MyUndoableEditListener implements UndoableEditListener {

    public void undoableEditHappened(UndoableEditEvent e) {
      // UndoManager.addEdit drops any undone edits, so both actions are refreshed after every
      // edit.
      undo.addEdit(e.getEdit());
      undoAction.updateUndoState();
      redoAction.updateRedoState();
    }
  }

  /**
   * The class used to listen for changes. Note that this doesn't know about
   * Undo
   */
  protected class MyDocumentListener implements DocumentListener {

    public void insertUpdate(DocumentEvent e) {
      displayEditInfo(e);
    }

    public void removeUpdate(DocumentEvent e) {
      displayEditInfo(e);
    }

    public void changedUpdate(DocumentEvent e) {
      displayEditInfo(e);
    }

    private void displayEditInfo(DocumentEvent e) {
    }
  }

  /**
   * The class to respond to undo events. It handles the enabling and disabling
   * of the JMenuItem.
   */
  class UndoAction extends AbstractAction {

    /**
     * The undo menu item
     */
    public UndoAction() {
      super("Undo");
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {

      try {
        undo.undo();
      } catch (CannotUndoException ex) {
        System.out.println("Unable to undo: " + ex);
        ex.printStackTrace();
      }
      updateUndoState();
      redoAction.updateRedoState();
    }

    /**
     * Undoes the last edit
     */
    public void doAction() {

      try {
        undo.undo();
      } catch (CannotUndoException ex) {
        System.out.println("Unable to undo: " + ex);
        ex.printStackTrace();
      }
      updateUndoState();
      redoAction.updateRedoState();
    }

    protected void updateUndoState() {

      if (undo.canUndo()) {
        setEnabled(true);
        // The item text follows the UndoManager's presentation name for the next undo, and goes
        // back to plain "Undo" when nothing is left to undo.
        putValue(Action.NAME, undo.getUndoPresentationName());
      } else {
        setEnabled(false);
        putValue(Action.NAME, "Undo");
      }
    }
  }

  /**
   * The class to respond to Redo events. It handles the enabling and disabling
   * of the menu item.
   */
  class RedoAction extends AbstractAction {

    /**
     * The redo menu item.
     */
    public RedoAction() {
      super("Redo");
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
      try {
        undo.redo();
      } catch (CannotRedoException ex) {
        System.out.println("Unable to redo: " + ex);
        ex.printStackTrace();
      }
      updateRedoState();
      undoAction.updateUndoState();
    }

    /**
     * Redoes the last undone edit
     */
    public void doAction() {

      try {
        undo.redo();
      } catch (CannotRedoException ex) {
        System.out.println("Unable to redo: " + ex);
        ex.printStackTrace();
      }
      updateRedoState();
      undoAction.updateUndoState();
    }

    protected void updateRedoState() {
      if (undo.canRedo()) {
        setEnabled(true);
        putValue(Action.NAME, undo.getRedoPresentationName());
      } else {
        setEnabled(false);
        putValue(Action.NAME, "Redo");
      }
    }
  }

  /**
   * Thread that copies the contents of the inPipe to the display pane.
   */
  private class DisplayPaneThread extends Thread {

    /**
     * The flag is set to true when the thread is created and cleared once the
     * pipe watcher is started.
     */
    boolean startEvaluation = false;

    /**
     * Every field the thread reads (out, inPipe) is assigned before start() at the end of this
     * constructor. out is a PrintStream with autoflush, so each println is pushed through the pipe
     * at once. Creating an instance also replaces the shared streams and resets firstEval.
     */
    DisplayPaneThread() {
      super();
      // The first action is to start the monitor as we will need it.
      this.startEvaluation = true;
      // Create the output pipe.
      outPipe = new PipedOutputStream();
      // Create the in stream from the output pipe.
      try {
        in = new PipedInputStream((PipedOutputStream) outPipe);
      } catch (IOException e) {
        System.out.println("Console internal    error (1)...");
      }
      // Create the inner pipe.
      PipedOutputStream ps = new PipedOutputStream();
      // Create the print stream from the inner pipe that the interpreter
      // output is routed to.
      out = new PrintStream(ps, true);
      // Create the blocking pipe input stream from the inner pipe.
      try {
        inPipe = new JConsole.BlockingPipedInputStream(ps);
      } catch (IOException e) {
        System.out.println("Console internal error: " + e);
      }
      // This is the first evaluation in this interpreting session
      firstEval = true;
      // Start the thread by default as it needs to always run
      this.start();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread#run()
     */
    public synchronized void run() {

      while (true) {
        try {
          // An interrupt that arrives during this wait ends the loop and the thread.
          wait(100);
        } catch (InterruptedException e) {
          System.err.println("Interrupted");
          break;
        }
        if (startEvaluation) {
          startEvaluation = false;
          try {
            // inPipeWatcher blocks in read() and returns only when the pipe reports end of stream,
            // so this thread spends its life there. startEvaluation makes sure it is entered once.
            // An interrupt makes read() throw, which ends the thread.
            inPipeWatcher();
          } catch (IOException e) {
            System.out.println("Console: I/O Error: " + e + "\n");
            break;
          }
        }
      }
    }
  }

  /**
   * Thread used to run the evaluation process.
   */
  private class EvaluationSubProcess extends Thread {

    /**
     * The flag will be set to true when the esp starts running.
     */
    boolean startEvaluation = false;
    /**
     * The flag to allow the esp to run continually until stopped
     */
    boolean runFlag;

    /**
     * The statements to be evaluated in the esp.
     */
    String statements;

    /**
     * Any result from the evaluation
     */
    Object result = null;

    /**
     * Creates the process and starts evaluating the given statements.
     * 
     * @param statements
     *          the statements to be evaluated.
     */
    EvaluationSubProcess(String statements) {
      super();
      // The evaluation isn't complete
      this.runFlag = true;
      this.startEvaluation = true;
      this.statements = statements;
      this.start();
    }

    private void stopProcess() {
      System.out.println("stopProcess");
      // The evaluation is complete and so the process can terminate
      runFlag = false;
    }

    /**
     * Returns the result of the evaluation. This will be null unless some
     * object was returned as a result.
     * 
     * @return the result of a successful evaluation or null if the evaluation
     *         yielded no result.
     */
    public Object getResult() {
      return result;
    }

    /**
     * Returns the Statements that were executed giving the result.
     * 
     * @return the statements executed in the interpreter to give result.
     */
    public String getStatements() {
      return statements;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread#run()
     */
    public synchronized void run() {
      // Each instance evaluates its statements exactly once; startEvaluation guards that single
      // pass.
      while (runFlag) {

        if (startEvaluation) {
          startEvaluation = false;
          // Don't run this unless you have to
          setPriority(Thread.MIN_PRIORITY);
          // start the timeout timer
          exeTimer.start();
          try {
            // The value is kept for completeEvaluation. On an exception, the message is printed
            // through the redirected System.out, and result stays null.
            result = bshInterpreter.eval(statements);
          } catch (Exception ex) {
            System.out.println(OUError.parse(ex, statements.trim().indexOf('\n') != -1));
          }
          // If it's finished then stop the process
          runFlag = false;

        }

        // After the single evaluation runFlag is already false, so this wait delays the thread's
        // end by about 100 ms before the loop exits. The TimerListener sees TERMINATED only after
        // that, on its next tick. Results therefore reach the display between about 100 and 200 ms
        // after the evaluation returns.
        try {
          wait(100);
        } catch (InterruptedException e) {
          System.err.println("Interrupted");
        }

        // If there is no evaluation to process
        if (!runFlag)
          break;

      } // Stay in the loop until it's turned off.
    }
  }

  /**
   * A Timer that counts the elapsed milliseconds since it was started.
   */
  @SuppressWarnings("serial")
  class OUTimer extends Timer {
    int milliseconds;
    int maximum;
    boolean includesDialog = false;

    OUTimer(int s, ActionListener a) {
      super(s, a);
    }

    /**
     * maximum stays 0 when the two-argument constructor is used, so limitExceeded() is then true
     * after the first tick.
     */
    OUTimer(int s, int m, ActionListener a) {
      super(s, a);
      maximum = m;
    }

    public void start() {
      // Counting restarts from zero so each evaluation is timed on its own.
      milliseconds = 0;
      super.start();
    }

    public void restart() {
      milliseconds = 0;
      super.restart();
    }

    public int getMilliSeconds() {
      return milliseconds;
    }

    /**
     * The first tick after start() adds the initial delay and later ticks add the regular delay.
     * With the values set in init (10 and 100), three ticks give 10 + 100 + 100 = 210. The zero
     * test relies on start() and restart() resetting the count.
     */
    public void incrementMilliSeconds() {
      // First time that the timer is incremented then use initial delay
      if (milliseconds == 0) {
        milliseconds += getInitialDelay();
      } else {
        milliseconds += getDelay();
      }
    }

    public boolean limitExceeded() {
      return milliseconds > maximum;
    }

    public void setIncludesDialog(boolean b) {
      includesDialog = b;
    }

    public boolean isIncludesDialog() {
      return includesDialog;
    }
  }

  /**
   * The listener for the execute timer. Completes the evaluation once the
   * evaluation thread has terminated.
   */
  class TimerListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {

      // increment the elapsed time count
      exeTimer.incrementMilliSeconds();

      // This listener runs on the Swing event thread on every tick. So completeEvaluation and all
      // its interpreter calls run there, and only after the evaluation thread has fully ended. esp
      // must not be null while the timer runs, which is why abortExecution stops the timer before
      // clearing esp.
      if (esp.getState() == Thread.State.TERMINATED) {

        completeEvaluation();

        // Stop the timer as it's finished and no longer needed
        exeTimer.stop();
      }
    }
  }

  public static void main(String[] args) {

    // The project name is the canonical name of the current directory. If resolving it throws, a
    // workspace with no project name is built instead.
    File pwd = new File(".");
    try {
      new OUWorkspace(pwd, pwd.getCanonicalFile().getName(), false);
    } catch (Exception e) {
      new OUWorkspace(pwd, "", false);
    }

  }
}
