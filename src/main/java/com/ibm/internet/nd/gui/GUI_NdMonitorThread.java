package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_LaunchHelp;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Port;
import com.roguewave.chart.v2_0.Chart;
import com.roguewave.chart.v2_0.DataAdaptor;
import com.roguewave.chart.v2_0.DataModelSupport;
import com.roguewave.chart.v2_0.LineChart;
import com.roguewave.chart.v2_0.MultiColumnBarChart;
import com.roguewave.chart.v2_0.graphics.NullDrawable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class defines the thread responsible for displaying the
 * Cluster Monitor chart windows.
 *
 */
public class GUI_NdMonitorThread extends Thread implements ActionListener, GUI_NdInterface
{
    /**
     * As a non-static instance field, this string shadows the constant of the same name inherited
     * from GUI_NdNodeInterface.
     */
    String COPYRIGHT = "(C) Copyright Example Vendor 1998, All Rights Reserved.\n";

    //***********************************************************************
    // Instance Data
    private RMI_Port _port;
    private GUI_NdPortNode _portNode;
    private Chart _chart;
    private DataAdaptor _dataModel;
    private JFrame _frame;
    private JPanel _chartPanel;
    private JPanel _controlPanel;
    private boolean _bStateChange;
    private int _iNumPoints;
    private int _iDataType;
    private int _iSleepInterval;
    private int _iDataModelMax;
    private int _iPort;
    private String _sCluster;
    private String _sServer;

    // Thread Stop Signal
    boolean _bStopSignal;

    /**
     *  Constructor.
     *
     *
     * @param portNode is the GUI_NdPortNode that the charts represent
     * @param server is the String server, or null if it should be the port weight
     */
    public GUI_NdMonitorThread(GUI_NdPortNode portNode, String server)
    {
        // _port must be set here before initializeFields(), which reads the cluster address and
        // port number from it.
        _portNode = portNode;
        _port = (RMI_Port)_portNode.getUserObject();
        // A null server means the charts show the port as a whole. It also selects the port help
        // page in actionPerformed.
        _sServer = server;

        // Build charts
        initializeFields();
        // Runs after initializeFields() so that _bStateChange is already true. The first
        // updateDataModel() then loads a full history instead of shifting a model that does not
        // exist yet.
        initializePanels();
    }

    /**
     *  Initializes instance fields.
     *
     */
    public void initializeFields()
    {
        // Data
        _sCluster = _port.ClusterAddress;
        _iPort = _port.PortNumber;
        // Weight data
        _iDataType = 2;
        _iSleepInterval = 5;
        _iNumPoints = 15;
        // This forces the next updateDataModel() to do a full reload rather than a one-column
        // shift.
        _bStateChange = true;
        _bStopSignal = false;
    }

    /**
     *  Initializes panels on this container.
     *
     */
    public void initializePanels()
    {
        // Build control panel
        createControlPanel();

        // Build data model
        updateDataModel();

        // Build chart
        try
        {
            // _dataModel must already be loaded by updateDataModel(). The 2 is the same view mode
            // that GUI_RADIO_3D sets, matching the preselected 3D button.
            _chart = new Chart(new LineChart(), 2, _dataModel);
            // Weight is the default data type, so the initial range matches the GUI_RADIO_WEIGHT
            // branch of actionPerformed.
            _chart.setDataRange( 0.0, _port.WeightBound );
            _chart.setDrawAreaInsets(new Insets(75, 25, 55, 25));

            _chart.setChartHeight( 6 );
            _chart.setScaleIncrement(5);
            _chart.setTopOverrunTolerance( 0 );

            _chart.setBackgroundDrawable(new NullDrawable());

            _chart.setBasePad(0.5);
            _chart.setTrue3DLabels( true );
            _chart.setTitleFont( FWK_Utilities.getFont( Font.BOLD, 16 ) );

            // Build chart panel
            _chartPanel = new JPanel();
            _chartPanel.setLayout(new BoxLayout(_chartPanel, BoxLayout.X_AXIS));

            _chartPanel.setBorder(BorderFactory.createTitledBorder(""));
            // The panel lays out on the X axis, with the controls on the left and the chart on the
            // right.
            _chartPanel.add(_controlPanel);
            _chartPanel.add(_chart);

            // Build outer frame
            _frame = new JFrame(GUI_NLS.get("GUI_TITLE_SERVER_MONITOR"));
            URL iconURL = ClassLoader.getSystemResource("Ndroot.gif");
            // Without the icon file the frame keeps the default icon; getImage(null) would throw
            // and leave the window unshown.
            if (null != iconURL)
                _frame.setIconImage( Toolkit.getDefaultToolkit().getImage( iconURL ) );
            _frame.addWindowListener( new WindowAdapter()
            {
                // Closing the window only raises the stop flag. run() notices it after at most one
                // sleep interval and disposes the frame in its finally block.
                public void windowClosing( WindowEvent e )
                {
                    _bStopSignal = true;
                }
            } );
            _frame.getContentPane().add( _chartPanel, BorderLayout.CENTER );

            Dimension refreshScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Height is capped at the screen height minus 60. For example, a 768 pixel screen with
            // an 800 pixel constant gives 708. Width is capped at the full screen width.
            int iHeight = (FWK_Utilities.GUI_MONITOR_FRAME_HEIGHT > refreshScreenSize.height - 60) ? refreshScreenSize.height - 60 : FWK_Utilities.GUI_MONITOR_FRAME_HEIGHT;
            int iWidth = (FWK_Utilities.GUI_MONITOR_FRAME_WIDTH > refreshScreenSize.width) ? refreshScreenSize.width : FWK_Utilities.GUI_MONITOR_FRAME_WIDTH;

            // A non-positive computed size falls back to the full screen dimension.
            _frame.setSize(((iWidth > 0) ? iWidth : refreshScreenSize.width), ((iHeight > 0) ? iHeight : refreshScreenSize.height));

            // Display frame
            _frame.show();
        }
        catch (Exception e)
        {
            // Setup failed, so report it and keep run() from using the unbuilt chart.
            e.printStackTrace();
            _bStopSignal = true;
        }
    }

    /**
     *  Creates a GUI radio button, adds it to the panel.
     *
     *
     * @param sButton is the String button label
     * @param bSelected is the boolean on/off state
     * @param p is the JPanel containing the radio button
     *
     * @return JRadioButton
     */
    public JRadioButton createRadioButton( String sButton, boolean bSelected, JPanel p )
    {
        JRadioButton newRadioButton = new JRadioButton( GUI_NLS.get(sButton), bSelected );
        // The action command is the untranslated key, so actionPerformed matches keys regardless
        // of the display language.
        newRadioButton.setActionCommand(sButton);
        newRadioButton.addActionListener(this);

        // Width comes from the button's own preferred size. Setting the same height as minimum,
        // preferred and maximum pins every button to LABEL_HEIGHT - 2.
        newRadioButton.setPreferredSize( new Dimension( newRadioButton.getPreferredSize().width, FWK_Utilities.LABEL_HEIGHT - 2 ) );
        newRadioButton.setMinimumSize( new Dimension( newRadioButton.getPreferredSize().width, FWK_Utilities.LABEL_HEIGHT - 2 ) );
        newRadioButton.setMaximumSize( new Dimension( newRadioButton.getPreferredSize().width, FWK_Utilities.LABEL_HEIGHT - 2 ) );

        p.add(newRadioButton);
        return newRadioButton;
    }

    /**
     *  Creates a GUI radio button, adds it to the panel.
     *
     *
     * @param oLabel is the Integer button label
     * @param bSelected is the boolean on/off state
     * @param p is the JPanel containing the radio button
     *
     * @return JRadioButton
     */
    public JRadioButton createRadioButton( Integer oLabel, boolean bSelected, JPanel p )
    {
        JRadioButton newRadioButton = new JRadioButton( oLabel.toString(), bSelected );
        // The command is the decimal text, for example "15", which actionPerformed matches with
        // Integer.toString.
        newRadioButton.setActionCommand(oLabel.toString());
        newRadioButton.addActionListener(this);
        newRadioButton.setPreferredSize( new Dimension( newRadioButton.getPreferredSize().width, FWK_Utilities.LABEL_HEIGHT - 2 ) );
        newRadioButton.setMinimumSize( new Dimension( newRadioButton.getPreferredSize().width, FWK_Utilities.LABEL_HEIGHT - 2 ) );
        newRadioButton.setMaximumSize( new Dimension( newRadioButton.getPreferredSize().width, FWK_Utilities.LABEL_HEIGHT - 2 ) );

        p.add(newRadioButton);
        return newRadioButton;
    }

    /**
     *  Creates the control panel for this container.
     *
     */
    public void createControlPanel()
    {
        // Create main layout panel
        _controlPanel = new JPanel();
        _controlPanel.setLayout(new BoxLayout(_controlPanel, BoxLayout.Y_AXIS));

        // Create a panel
        JPanel tempPanel = new JPanel(new GridLayout(2,1));
        tempPanel.setBorder(FWK_Utilities.createBorder(GUI_NLS.get("GUI_BORDER_CHART_TYPE")));

        ButtonGroup tempButtonGroup = new ButtonGroup();
        // Each group's preselected button must agree with initializeFields() and the Chart
        // constructor: line chart, 5 seconds, 3D, 15 points and weight.
        tempButtonGroup.add( createRadioButton("GUI_RADIO_LINECHART", true, tempPanel) );
        tempButtonGroup.add( createRadioButton("GUI_RADIO_BARCHART", false, tempPanel) );

        // Add radio button group
        _controlPanel.add(tempPanel);

        // Add glue
        _controlPanel.add(Box.createVerticalGlue());

        // Create next panel
        tempPanel = new JPanel(new GridLayout(4,1));
        tempPanel.setBorder(FWK_Utilities.createBorder(GUI_NLS.get("GUI_BORDER_UPDATE_TIME")));

        tempButtonGroup = new ButtonGroup();
        tempButtonGroup.add( createRadioButton("GUI_RADIO_5_SEC", true, tempPanel) );
        tempButtonGroup.add( createRadioButton("GUI_RADIO_10_SEC", false, tempPanel) );
        tempButtonGroup.add( createRadioButton("GUI_RADIO_15_SEC", false, tempPanel) );
        tempButtonGroup.add( createRadioButton("GUI_RADIO_20_SEC", false, tempPanel) );

        // Add radio button group2
        _controlPanel.add(tempPanel);

        // Create next panel
        tempPanel = new JPanel(new GridLayout(2,1));
        tempPanel.setBorder(FWK_Utilities.createBorder(GUI_NLS.get("GUI_BORDER_VIEW")));

        tempButtonGroup = new ButtonGroup();
        tempButtonGroup.add( createRadioButton("GUI_RADIO_2D", false, tempPanel) );
        tempButtonGroup.add( createRadioButton("GUI_RADIO_3D", true, tempPanel) );

        // Add radio button group3
        _controlPanel.add(tempPanel);

        // Add glue
        _controlPanel.add(Box.createVerticalGlue());

        // Create next panel
        tempPanel = new JPanel(new GridLayout(4,1));
        tempPanel.setBorder(FWK_Utilities.createBorder(GUI_NLS.get("GUI_BORDER_DATA_POINTS")));

        tempButtonGroup = new ButtonGroup();
        tempButtonGroup.add( createRadioButton(new Integer(5), false, tempPanel) );
        tempButtonGroup.add( createRadioButton(new Integer(10), false, tempPanel) );
        tempButtonGroup.add( createRadioButton(new Integer(15), true, tempPanel) );
        tempButtonGroup.add( createRadioButton(new Integer(20), false, tempPanel) );

        // Add radio button group4
        _controlPanel.add(tempPanel);

        // Add glue
        _controlPanel.add(Box.createVerticalGlue());

        // Create next panel
        tempPanel = new JPanel(new GridLayout(5,1));
        tempPanel.setBorder(FWK_Utilities.createBorder(GUI_NLS.get("GUI_BORDER_DATA_TYPE")));

        tempButtonGroup = new ButtonGroup();
        tempButtonGroup.add( createRadioButton("GUI_RADIO_PORTLOAD", false, tempPanel) );
        tempButtonGroup.add( createRadioButton("GUI_RADIO_SYSTEMLOAD", false, tempPanel) );
        tempButtonGroup.add( createRadioButton("GUI_RADIO_WEIGHT", true, tempPanel) );
        tempButtonGroup.add( createRadioButton("GUI_RADIO_ACTIVECONN", false, tempPanel) );
        tempButtonGroup.add( createRadioButton("GUI_RADIO_NEWCONN", false, tempPanel) );

        // Add last
        _controlPanel.add(tempPanel);

        // Add glue
        _controlPanel.add(Box.createVerticalGlue());

        // Add help button
        Container topButtonPanel = new JPanel( new GridLayout(1,1) );
        // This object is passed as the listener, so the GUI_BUTTON_HELP branch of actionPerformed
        // handles the click.
        topButtonPanel.add( FWK_Utilities.createButton( "admin", "GUI_BUTTON_HELP", this ) );
        _controlPanel.add(topButtonPanel);
    }

    /**
     *  Get the current maximum value in the data model.
     *
     * @return int
     */
    public int getDataModelMax()
    {
        // Starting at 0 means a model with only negative values reports a maximum of 0.
        int iMax = 0;

        for ( int row = 0; row < _dataModel.getRowCount(); row++ )
        {
            // This reads _iNumPoints columns per row. getServerHistory is asked for exactly that
            // many points.
            for ( int col = 0; col < _iNumPoints; col++ )
            {
                int iValue = (int)_dataModel.getValue(row, col);

                if (iValue > iMax)
                    iMax = iValue;
            }
        }

        return iMax;
    }

    /**
     *  Updates the Y-range on the chart to fit maximum value.
     *
     */
    public void updateRange()
    {
        // Update chart
        if ( _chart != null )
        {
            // The range only ever widens here. It is never shrunk when the values drop back.
            int iRangeHigh = (int)_chart.getDataRangeHigh();

            if ( _iDataModelMax > iRangeHigh )
            {
                // The lower bound is reset to 0.0, so port load's -1.0 floor is replaced once its
                // range widens.
                _chart.setDataRange( 0.0, (double)_iDataModelMax );
                // Integer division gives about five scale steps. For example, a maximum of 137
                // gives an increment of 27.
                _chart.setScaleIncrement( _iDataModelMax / 5 );
            }
        }
    }

    /**
     *  Implements interface GUI_NdInterface.
     *
     */
    public void informDisplayed()
    {
        // Begin monitoring
        run();
    }

    /**
     *  Implements standard actionPerformed event handler.
     *
     *
     * @param e is the ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    {
        // Get action
        String sCmd = e.getActionCommand();

        // Handle Chart Type selection
        if ( sCmd.equals("GUI_RADIO_LINECHART") )
        {
            // Switch chart mode
            _chart.setChartBuilder(new LineChart(), _chart.getViewMode());
        }
        else if ( sCmd.equals("GUI_RADIO_BARCHART") )
        {
            // Switch chart mode
            _chart.setChartBuilder(new MultiColumnBarChart(), _chart.getViewMode());
        }
        else if ( sCmd.equals("GUI_RADIO_2D") )
        {
            // Switch view mode
            _chart.setViewMode(0);
        }
        else if ( sCmd.equals("GUI_RADIO_3D") )
        {
            // Switch view mode
            _chart.setViewMode(2);
        }
        else if ( sCmd.equals("GUI_RADIO_PORTLOAD") )
        {
            // Set data type
            _iDataType = 0;
            // A range of -1 to 5 with increment 1 gives six steps.
            _chart.setDataRange( -1.0, 5.0 );
            _chart.setScaleIncrement( 1 );

            // Flush old data
            _bStateChange = true;
        }
        else if ( sCmd.equals("GUI_RADIO_SYSTEMLOAD") )
        {
            // Set data type
            _iDataType = 1;
            _chart.setDataRange( 0.0, 20.0 );
            _chart.setScaleIncrement( 4 );

            // Flush old data
            _bStateChange = true;
        }
        else if ( sCmd.equals("GUI_RADIO_WEIGHT") )
        {
            // Set data type
            _iDataType = 2;
            // For example, a WeightBound of 100 gives an increment of 20.
            _chart.setDataRange( 0.0, (double)_port.WeightBound );
            _chart.setScaleIncrement( _port.WeightBound / 5 );

            // Flush old data
            _bStateChange = true;
        }
        else if ( sCmd.equals("GUI_RADIO_ACTIVECONN") )
        {
            // Set data type
            _iDataType = 3;
            _chart.setDataRange( 0.0, 20.0 );
            _chart.setScaleIncrement( 4 );

            // Flush old data
            _bStateChange = true;
        }
        else if ( sCmd.equals("GUI_RADIO_NEWCONN") )
        {
            // Set data type
            _iDataType = 4;
            _chart.setDataRange( 0.0, 20.0 );
            _chart.setScaleIncrement( 4 );

            // Flush old data
            _bStateChange = true;
        }
        else if ( sCmd.equals(Integer.toString(5)) )
        {
            // Set data points
            _iNumPoints = 5;

            // Flush old data
            _bStateChange = true;
        }
        else if ( sCmd.equals(Integer.toString(10)) )
        {
            // Set data points
            _iNumPoints = 10;

            // Flush old data
            _bStateChange = true;
        }
        else if ( sCmd.equals(Integer.toString(15)) )
        {
            // Set data points
            _iNumPoints = 15;

            // Flush old data
            _bStateChange = true;
        }
        else if ( sCmd.equals(Integer.toString(20)) )
        {
            // Set data points
            _iNumPoints = 20;

            // Flush old data
            _bStateChange = true;
        }
        else if ( sCmd.equals("GUI_RADIO_5_SEC") )
        {
            // Set sleep interval
            _iSleepInterval = 5;
        }
        else if ( sCmd.equals("GUI_RADIO_10_SEC") )
        {
            // Set sleep interval
            _iSleepInterval = 10;
        }
        else if ( sCmd.equals("GUI_RADIO_15_SEC") )
        {
            // Set sleep interval
            _iSleepInterval = 15;
        }
        else if ( sCmd.equals("GUI_RADIO_20_SEC") )
        {
            // Set sleep interval
            _iSleepInterval = 20;
        }
        else if (sCmd.equals("GUI_BUTTON_HELP"))
        {
            String sHtmlHelp = "";

            // Choose proper help page
            if ( _sServer == null )
            {
                // A null server means port-level charts, so the port help page is used.
                sHtmlHelp = "moniport2.html";
            }
            else
            {
                sHtmlHelp = "moniserv2.html";
            }

            // Launch proper help page
            FWK_LaunchHelp.viewHelp(GUI_NLS.get("GUI_TITLE_HELP"), sHtmlHelp);
        }

        // Every command, including ones no branch matches, restores the default cursor.
        FWK_Framework.useDefaultCursor();
    }

    /**
     *  Main loop.
     *
     */
    public void run()
    {
        // An interrupt does not end the loop; only _bStopSignal does. Any other exception leaves
        // the loop, and the finally block still disposes the frame.
        try
        {
            // Monitor loop
            while (!_bStopSignal)
            {
                // Update model
                updateDataModel();

                // Update chart
                _chart.setData(_dataModel);
                ((DataModelSupport)_dataModel).dataUpdate();

                // Wait
                try
                {
                    // The interval is in seconds, so 20 becomes 20000 ms. A new interval chosen in
                    // actionPerformed takes effect only after the current sleep ends.
                    Thread.sleep(_iSleepInterval * 1000);
                }
                catch ( InterruptedException ie )
                {
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Shutdown
            try
            {
                _frame.dispose();
            }
            catch ( Exception e )
            {
            }
        }
    }

    /**
     *  Updates the data model for this chart.
     *
     */
    public void updateDataModel()
    {
        try
        {
            // Get data
            if ( _bStateChange == false )
            {
                // Update data model
                Vector tempVector = _portNode.getServerInterface().getServerHistorySlice( _sCluster, _iPort, _sServer, _iDataType );

                // Be sure we got data
                if ( tempVector == null )
                {
                    // A null slice leaves the model, the maximum and the range unchanged for this
                    // tick.
                    return;
                }

                // We have a new data point
                Enumeration enumValues = tempVector.elements();
                // The maximum is rebuilt over the new window only, so the column shifted out no
                // longer counts.
                _iDataModelMax = 0;

                // Update data by copying old data
                for ( int row = 0; row < _dataModel.getRowCount(); row++ )
                {
                    int col = 0;
                    // With 15 points, columns 1 to 14 move to 0 to 13, and col ends at 14 for the
                    // new value.
                    for ( col = 0; col < _iNumPoints - 1; col++ )
                    {
                        int iValue = (int)_dataModel.getValue(row, col + 1);
                        _dataModel.setValue(iValue, row, col);

                        // Check max
                        if ( iValue > _iDataModelMax )
                            _iDataModelMax = iValue;
                    }

                    // Insert last entry
                    int iValue = ((Integer)enumValues.nextElement()).intValue();
                    // Values are consumed one per row, in row order, so the slice must hold at
                    // least getRowCount() Integer values.
                    _dataModel.setValue(iValue, row, col);

                    // Check max
                    if ( iValue > _iDataModelMax )
                        _iDataModelMax = iValue;
                }
            }
            else
            {
                // Reload data model
                _dataModel = _portNode.getServerInterface().getServerHistory( _sCluster, _iPort, _sServer, _iNumPoints, _iDataType );
                // Data type or point count changed, so the old columns are discarded and the
                // maximum is recomputed from the fresh model.
                _iDataModelMax = getDataModelMax();
                // The flag is cleared only after a successful reload. If getServerHistory throws,
                // the next tick tries the full reload again.
                _bStateChange = false;
            }

            // Update range
            updateRange();
        }
        catch (Exception e)
        {
        }
    }
}
