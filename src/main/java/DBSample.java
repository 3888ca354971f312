/*
 * A JDBC query window that runs either as an applet or, through main, inside an AppletFrame. init
 * reads sign-on parameters, fills in defaults and lays out fixed-position widgets, and handleEvent
 * routes button actions to the click handlers. Connecting builds a CodeBaseDataSource from the
 * text fields and stores the shared Connection in m_connection. The info, tables and execute
 * actions use that connection and stay disabled until a connect succeeds; disconnecting closes it
 * and sets it to null. Query and metadata rows go through displayResults as comma-separated text,
 * and SQL errors go through showError, both into the results area.
 */
import codebase.jdbc.CodeBaseDataSource;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class DBSample extends Applet
{
    /**
     * True when hosted as an applet; AppletFrame sets it false before init, so init calls
     * addNotify on the parent frame instead.
     */
    public boolean m_fApplet = true;
    
    public static void main(String args[])
    {
        // The applet itself is resized to 477 by 695 in init, separately from this window size.
        new AppletFrame(new DBSample(), 477, 395,args);
    }

    void mBtExecute_Clicked(java.awt.Event source)
    {
        // The results area is reset first, so each run shows only its own output.
        m_results.setText("Executing: " + m_txSQL.getText() + "\n\n");
        try
        {
          
          // Only reachable once connected, since the execute button is enabled only after a
          // successful connect.
          Statement stmt=m_connection.createStatement();
          ResultSet rs=stmt.executeQuery(m_txSQL.getText());
          if (null != rs)
          {
            displayResults(rs);

            // The result set is closed before its statement.
            rs.close();
          }
          stmt.close();
        }
        catch (SQLException ex)
        {
            showError(ex);
        }
    }

    void mBtTables_Clicked(java.awt.Event source)
    {
        m_results.setText("Getting Tables\n\n");
        try
        {
          
          DatabaseMetaData dbmt = m_connection.getMetaData();
          // All-null arguments ask for every table in all catalogs, schemas and types; rows print
          // in whatever columns the driver returns.
          ResultSet rs = dbmt.getTables(null, null, null, null);
          if (null != rs)
          {
            displayResults(rs);

            rs.close();
          }
        }
        catch (SQLException ex)
        {
            showError(ex);
        }
    }

    void mBtInfo_Clicked(java.awt.Event source)
    {
        m_results.setText("Database Information\n\n");
        try
        {
            // Get Database information
            DatabaseMetaData dbmt;
            dbmt = m_connection.getMetaData();

            m_results.appendText("Driver Name : " + dbmt.getDriverName() + "\n");
            m_results.appendText("ODBC Driver Version : " + dbmt.getDriverVersion() + "\n");
            m_results.appendText("Database Name : " + dbmt.getDatabaseProductName() + "\n");
            m_results.appendText("Database Version : " + dbmt.getDatabaseProductVersion() + "\n");
        }
        catch (SQLException ex)
        {
            showError(ex);
        }
    }

    void mBtDisconnect_Clicked(java.awt.Event source)
    {
        // Disconnect
     
        try
        {
          // Any failure while closing is swallowed, so the window always returns to the
          // disconnected state.
          m_connection.close();
        }
        catch (Exception ex)
        {}		//ignore any problems when disconnecting
        // The widgets below are disabled so that no handler can reach the now-null connection.
        m_connection = null;


        // Disable other widgets
        m_btInfo.disable();
        m_btExecute.disable();
        m_btTables.disable();
        m_txSQL.disable();
        m_txSQL.setText("");	//clear previous SQL text

        // Clear results
        m_results.setText("");

        // Update connection button
        m_btConnect.setLabel(m_szConnectLabel);

    }

    void mBtConnect_Clicked(java.awt.Event source)
    {
        try
        {
            CodeBaseDataSource dbs  = new CodeBaseDataSource();
            // The field values are copied into the sign-on fields so that the port text is
            // available to the invalid-port message below.
            m_strServer = m_txServer.getText();
            m_strPort = m_txPort.getText();
            m_strDataSource = m_txDatasource.getText();
            dbs.setServerName(m_strServer);
            // new Short parses the port text; non-numeric or out-of-range input such as 70000
            // (above 32767) throws NumberFormatException, reported as an invalid port.
            dbs.setPortNumber(new Short(m_strPort)); 

            dbs.setDatabaseName(m_strDataSource);
            dbs.setDescription("CodeBase JDBC Connecting via CodeBaseDataSource");
            dbs.setUserID(m_txUserName.getText());
            dbs.setPassword (m_txPassword.getText());

            // If getConnection throws, m_connection is not assigned and the other actions stay
            // disabled.
            m_connection=dbs.getConnection();

            // Clear any pending warnings on the new connection
            m_connection.clearWarnings();


            // Because this runs after connecting, a failed attempt leaves the earlier results text
            // in place with the error appended below it.
            m_results.setText("Connecting to " + dbs.getURL() + "\n\n");

        }
        catch (SQLException ex)
        {
            showError(ex);
            return;
        }
        catch (NumberFormatException ex)
        {
            // Wrapped in an SQLException so it prints in the same layout, with a null SQLState and
            // vendor code 0.
            showError(new SQLException("Invalid port number: " + m_strPort));
            return;
        }
        // Reached only when neither catch ran, since both return.
        m_results.appendText("Connection successful\n");

        // Enable the widgets
        m_btInfo.enable(true);
        m_btExecute.enable(true);
        m_btTables.enable(true);
        m_txSQL.enable(true);

        // Update connection button
        m_btConnect.setLabel(m_szDisconnectLabel);
    }

    protected void showError(SQLException ex)
    {
        m_results.appendText("\nERROR\n");
        // Follows getNextException so every chained error is listed, stopping when the next link
        // is null.
        while (null != ex)
        {
            m_results.appendText("Message:  "  + ex.getMessage () + "\n");
            m_results.appendText("SQLState: "  + ex.getSQLState() + "\n");
            m_results.appendText("Vendor:   " + ex.getErrorCode() + "\n");
            ex = ex.getNextException();
        }
    }

    protected void displayResults(ResultSet resultset)throws SQLException
    {
        if (null != resultset)
        {
            ResultSetMetaData rsmd = resultset.getMetaData();
            // JDBC columns are numbered from 1, so both loops run from 1 through iColumnCount
            // inclusive.
            int iColumnCount       = rsmd.getColumnCount();
            String value = null;
  
            // Write out the column labels
            for (int i = 1; i <= iColumnCount; i++)
            {
                // Column delimiter
                if (i > 1) 
                    m_results.appendText(",");
                     // Commas go between labels but not before the first, so columns A, B and C
                     // print as A,B,C.
                     value = rsmd.getColumnLabel(i);
                m_results.appendText(value);
            }
            m_results.appendText("\n");
  
            // Loop through the resultset and write out the value all of the columns
            while (resultset.next())
            {
                for (int i = 1; i <= iColumnCount; i++)
                {
                    // Column delimiter
                    if (i > 1) 
                        m_results.appendText(",");

                    // getString returns null for SQL NULL, which prints as <null> so it stays
                    // distinct from an empty string.
                    value = resultset.getString(i);

                    if (value != null) 
                        m_results.appendText(value);
                    else
                        m_results.appendText("<null>");
                }
                m_results.appendText("\n");
            }
        }
    }

    public void paint(Graphics g)
    {
        // Frames sit behind each section's widgets at x 12 and width 444; the Results frame ends
        // at y 658, inside the 695 height set in init.
        draw3DFrame(g, "SQL Commands",12,156,444,84); 
        draw3DFrame(g, "Results", 12,252,444,406); 
        draw3DFrame(g, "Connection", 12,12,444,132); 
    }

    protected void draw3DFrame(Graphics g, String label, int x, int y, int width, int height)
    {
        // Draw outer frame
        g.setColor(Color.gray);
        // Gray outer top and left edges with an inner gray bottom and right line, then white outer
        // bottom and right with inner top and left lines, give an etched-groove look.
        g.drawLine(x, y, x, y + height);
        g.drawLine(x, y, x + width, y);
        g.drawLine(x + 1, y + height-1, x + width-1, y + height - 1);
        g.drawLine(x + width-1, y + 1, x+width-1, y + height- 1);
        
        g.setColor(Color.white);
        g.drawLine(x,y + height, x + width, y + height);
        g.drawLine(x+width,y,x+width,y + height);
        g.drawLine(x + 1,y + 1, x + width - 1, y + 1);
        g.drawLine(x + 1,y + 1, x + 1, y + height - 1);
        
        g.setColor(Color.lightGray);
        // A light gray strip from x + 5, the label width plus 10 pixels wide, erases the border
        // behind the caption, leaving 5 pixels of padding on each side of text drawn at x + 10.
        g.fillRect(x + 5, y, g.getFontMetrics().stringWidth(label) + 10, 2);

        // Draw label
        g.setColor(Color.black);
        // The baseline sits 5 pixels below the top edge, so the caption straddles the erased
        // border line.
        g.drawString(label, x + 10, y + 5);
    }

    // Widget variables
    Label label5;
    Label label4;
    TextField m_txPassword;
    TextField m_txUserName;
    TextField m_txDatasource;
    TextField m_txPort;
    TextField m_txServer;
    Label label1;
    Label label2;
    Label label3;
    Button m_btConnect;
    Button m_btTables;
    Button m_btInfo;
    Label m_lbSQL;
    TextField m_txSQL;
    Button m_btExecute;
    /**
     * Shared output area; each handler resets it first, and showError and displayResults only
     * append to it.
     */
    TextArea m_results;

    // Application variables
    protected Connection m_connection = null;

    // Sign on parameters
    private String m_strServer = null;
    private String m_strPort = null;
    private String m_strDataSource = null;
    /**
     * User and password only prefill their fields; the connect handler reads the fields directly,
     * not these.
     */
    private String m_strUser = null;
    private String m_strPassword = null; 

    /**
     * These exact string objects are handed to the connect button, and handleEvent compares its
     * label against them by reference to choose between connecting and disconnecting.
     */
    private String m_szDisconnectLabel = new String("Disconnect");
    private String m_szConnectLabel = new String("Connect");

    public void init()
    {
        super.init();

        // Get sign on parameters from HTML
        m_strServer = getParameter("Server");
        m_strPort = getParameter("Port");
        m_strDataSource = getParameter("DSN");
        m_strUser = getParameter("User");
        m_strPassword = getParameter("Password");

        // With no Server parameter, a file code base leaves the server blank while a network code
        // base defaults to its host; under AppletFrame, getParameter gives empty text, so this
        // branch runs.
        if ( (null == m_strServer) || "".equals(m_strServer) )
        {

            if(getCodeBase().getProtocol().equalsIgnoreCase("file"))
                m_strServer = null;
            else
            {
                // Use the applet's host as the default database host
                m_strServer = getCodeBase().getHost();

                // Fall back to the sample port and DSN when neither was given
                if ( (null == m_strPort || "".equals(m_strPort)) && (null == m_strDataSource || "".equals(m_strDataSource)) )
                {
                    // Used only when both port and DSN are missing; supplying either one keeps
                    // both exactly as given.
                    m_strPort = "1583";
                    m_strDataSource = "Codebase Sample DSN";
                }
            }
        }

		// With no layout manager, each widget is placed by the reshape calls below with absolute
		// pixel bounds that line up with the frames drawn in paint.
		setLayout(null);
        // Creates native peers before the widgets are built; when standalone, this goes through
        // the enclosing frame found by getParentFrame.
        if( m_fApplet )
        	addNotify();
        else
            getParentFrame().addNotify();
		resize(477,695);
		setForeground(Color.black);
		setBackground(Color.lightGray);
		label5 = new Label("Password:");
		label5.reshape(240,48,72,24);
		add(label5);
		label4 = new Label("User:");
		label4.reshape(240,24,84,24);
		add(label4);
        // Supplies the name and style for the 10-point fonts given to the text fields and the
        // results area.
        Font font = getFont();

		m_txServer = new TextField();
		m_txServer.reshape(120,24,120,24);
        m_txServer.setFont(new Font(font.getName(), font.getStyle(), 10));
   		add(m_txServer);
		m_txServer.setText(m_strServer);

		m_txPort = new TextField();
		m_txPort.reshape(120,48,120,24);
        m_txPort.setFont(new Font(font.getName(), font.getStyle(), 10));
   		add(m_txPort);
		m_txPort.setText(m_strPort);

		m_txDatasource = new TextField();
		m_txDatasource.reshape(120,72,120,24);
        m_txDatasource.setFont(new Font(font.getName(), font.getStyle(), 10));
   		add(m_txDatasource);
		m_txDatasource.setText(m_strDataSource);

		m_txUserName = new TextField();
		m_txUserName.reshape(324,24,120,24);
        m_txUserName.setFont(new Font(font.getName(), font.getStyle(), 10));
   		add(m_txUserName);
		m_txUserName.setText(m_strUser);

		m_txPassword = new TextField();
		m_txPassword.reshape(324,48,120,24);
        m_txPassword.setFont(new Font(font.getName(), font.getStyle(), 10));
   		add(m_txPassword);
        try
        {
		    // If the runtime lacks setEchoChar, the password field still works but shows its text
		    // unmasked.
		    m_txPassword.setEchoChar('*');
        }
        catch(java.lang.NoSuchMethodError noSuchMethodError)
        {
            // Ignore runtimes without setEchoChar
        }
		m_txPassword.setText(m_strPassword);

		label1 = new Label("Server Name:");
		label1.reshape(18,24,94,24);
		add(label1);
		label2 = new Label("Server Port:");
		label2.reshape(18,48,94,24);
		add(label2);
		label3 = new Label("Server DSN:");
		label3.reshape(18,72,94,24);
		add(label3);
		m_btConnect = new Button(m_szConnectLabel);
		m_btConnect.reshape(24,108,120,24);
		add(m_btConnect);
		m_btTables = new Button("View Tables");
		// These actions and the SQL field start disabled and are enabled only after a successful
		// connect.
		m_btTables.disable();
		m_btTables.reshape(324,108,120,24);
		add(m_btTables);
		m_btInfo = new Button("Database Info");
		m_btInfo.disable();
		m_btInfo.reshape(168,108,120,24);
		add(m_btInfo);
		m_lbSQL = new Label("SQL Command:");
		m_lbSQL.reshape(18,168,104,24);
		add(m_lbSQL);
		m_txSQL = new TextField();
        m_txSQL.setFont(new Font(font.getName(), font.getStyle(), 10));
		m_txSQL.disable();
		m_txSQL.reshape(120,168,324,24);
		add(m_txSQL);
		m_btExecute = new Button("Execute");
		m_btExecute.disable();
		m_btExecute.reshape(24,204,120,24);
		add(m_btExecute);

		m_results = new TextArea();
		m_results.reshape(24,264,420,374);
        m_results.setFont(new Font(font.getName(), font.getStyle(), 10));
		add(m_results);
    }

    public boolean handleEvent(java.awt.Event event)
    {
        // The connect button toggles, and each handler swaps its label, so the current label
        // decides what the next click does.
        if ((event.target == m_btConnect) && (event.id == Event.ACTION_EVENT))
        {
            // Handle connect/disconnect logic
            if (m_btConnect.getLabel() == m_szDisconnectLabel)
            {
                mBtDisconnect_Clicked(event);
            }
            else
                mBtConnect_Clicked(event);
            // Returning true marks the event as handled so that it is not passed to the
            // superclass.
            return true;
        }
        if ((event.target == m_btExecute) && (event.id == Event.ACTION_EVENT))
        {
            mBtExecute_Clicked(event);
            return true;
        }
        if ((event.target == m_btInfo) && (event.id == Event.ACTION_EVENT))
        {
            mBtInfo_Clicked(event);
            return true;
        }
        if ((event.target == m_btTables) && (event.id == Event.ACTION_EVENT))
        {
            mBtTables_Clicked(event);
            return true;
        }
        // Anything other than an action on these four buttons falls through to the default
        // handling.
        return super.handleEvent(event);
    }

    public final Frame getParentFrame()
    {
    	Component parent = getParent();

    	// Climbs the container chain to the nearest Frame and returns null if the applet sits in
    	// no Frame.
    	while (parent != null && !(parent instanceof Frame))
        	parent = parent.getParent();

    	return (Frame)parent;
   }

}
