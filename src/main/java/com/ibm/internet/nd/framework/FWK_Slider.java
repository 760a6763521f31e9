/*
 * A panel that pairs a horizontal JSlider with a three-column text field, with the minimum and
 * maximum shown as labels on either side, and keeps the slider and the field in step both ways.
 * Moving the slider fires stateChanged, which writes the slider value into the field. Moving the
 * caret in the field fires caretUpdate, which parses the text and moves the slider when the number
 * is in range, or beeps otherwise. The _bSetText flag is set by caretUpdate just before it moves
 * the slider, so the stateChanged that follows does not overwrite the text being typed.
 */
package com.ibm.internet.nd.framework;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FWK_Slider extends JPanel implements ChangeListener,FWK_Interface, CaretListener {
 	String COPYRIGHT = "(C) Copyright Example Software Co. 1998, All Rights Reserved.\n";

    private JTextField _valueText;
    private JSlider _slider;
    private int _iMin;
    private int _iMax;
    /**
     * Both flags are cleared again at the end of each listener, so they only mark a sync that is
     * in progress.
     */
    private boolean _bSetSlider = false;
    private boolean _bSetText = false;

	public int getValue() {
        return _slider.getValue();
    }

    /**
     * Moving the slider fires stateChanged, which already writes the text; the explicit setText
     * also covers a value equal to the current one, where JSlider fires no change event.
     */
    public void setValue(int i) {
        _slider.setValue(i);
        _valueText.setText(String.valueOf(i));
    }

    public FWK_Slider(int iMin,int iMax,int iInitial,int iTickSpacing,int iLabelSpacing) {
        super();

        _iMin = iMin;
        _iMax = iMax;

        JLabel minLabel = FWK_Utilities.createLabel(String.valueOf(_iMin));
        minLabel.setHorizontalAlignment(SwingConstants.CENTER);

        String s;
        // Shorter maximums get trailing spaces, e.g. a maximum of 5 becomes "5    " and 50 becomes
        // "50  ".
        if(iMax < 10) {
            s = String.valueOf(_iMax) + "    ";
        }
        else if(iMax < 100) {
            s = String.valueOf(_iMax) + "  ";
        }
        else {
            s = String.valueOf(_iMax);
        }
        JLabel maxLabel = FWK_Utilities.createLabel(s);
        maxLabel.setHorizontalAlignment(SwingConstants.CENTER);

        _slider = new JSlider(JSlider.HORIZONTAL, iMin, iMax, iInitial);
        // A spacing of zero or less leaves that tick spacing unset, although ticks are still
        // painted.
        if(iTickSpacing > 0) {
            _slider.setMinorTickSpacing(iTickSpacing);
        }
        if(iLabelSpacing > 0) {
            _slider.setMajorTickSpacing(iLabelSpacing);
        }
        _slider.setPaintTicks(true);
        _slider.addChangeListener(this);

        _valueText = FWK_Utilities.createTextField(String.valueOf(_slider.getValue()));
        _valueText.setHorizontalAlignment(SwingConstants.RIGHT);
        _valueText.setColumns(3);
        _valueText.addCaretListener(this);

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        setLayout(gbl);

        gbc.gridx = 0;
        gbc.weightx = 1;
        gbl.setConstraints(minLabel, gbc);
        add(minLabel);

        ++gbc.gridx;
        gbc.weightx = 1;
        gbl.setConstraints(_slider, gbc);
        add(_slider);

        // Places the maximum label in column 6 and the text field in column 7, to the right of the
        // slider in column 1.
        gbc.gridx += 5;
        gbc.weightx = 1;
        gbl.setConstraints(maxLabel, gbc);
        add(maxLabel);

        ++gbc.gridx;
        gbc.weightx = 1;
        gbl.setConstraints(_valueText, gbc);
        add(_valueText);
    }

    public void stateChanged(ChangeEvent e) {
        _bSetSlider = true;
        // Skips the write when this change came from caretUpdate, so typed text is left as
        // entered.
        if(!_bSetText) {
            _valueText.setText(String.valueOf(_slider.getValue()));
        }
        _bSetSlider = false;
        _bSetText = false;
    }

    public void caretUpdate(CaretEvent e) {
        int iTemp = 0;
        boolean bError = false;

        try {
            // An empty field is taken as the minimum, so clearing it moves the slider to _iMin
            // without a beep.
            if(_valueText.getText().equals("")) {
                iTemp = _iMin;
            }
            else {
                iTemp = Integer.parseInt(_valueText.getText());
                // Out-of-range values such as 120 on a 0–100 slider leave the slider where it is
                // and beep.
                if(iTemp < _iMin || iTemp > _iMax) {
                    bError = true;
                }
            }
        } catch(NumberFormatException exc) {
            bError = true;
        }
        if(!bError) {
            _bSetText = true;
            _slider.setValue(iTemp);
        }
        else {
            getToolkit().beep();
        }

        _bSetSlider = false;
        _bSetText = false;
    }

    /**
     * Demo frame with four sliders of different ranges, showing how the label padding lines up.
     */
    public static void main(String []args) {
        FWK_Utilities.makeNlsAdjustments();
        JPanel p1 = new JPanel(new GridLayout(4,1));
        p1.add(new FWK_Slider(0, 5, 3, 1, 5));
        p1.add(new FWK_Slider(0, 20, 3, 1, 5));
        p1.add(new FWK_Slider(0, 10, 3, 1, 5));
        p1.add(new FWK_Slider(0, 100, 50, 10, 20));

        JFrame f = new JFrame("");
        f.getContentPane().add(p1, BorderLayout.CENTER);
        f.setSize(300, 200);
        f.show();
    }

    /**
     * Listeners are attached to the inner slider, so they also see changes made by typing a valid
     * value.
     */
    public void addChangeListener(ChangeListener cl) {
        _slider.addChangeListener(cl);
    }

    public void removeChangeListener(ChangeListener cl) {
        _slider.removeChangeListener(cl);
    }
}
