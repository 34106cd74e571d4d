/*
 * Ties one spinner to a group of checkboxes in an HTML form: the boxes are enabled while the
 * spinner is at its maximum, and cleared and disabled below it. addControlledObject collects the
 * controls and registers this as the spinner's controller, and updateController applies the rule
 * when the spinner reports.
 */
package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.gui.controls.HtmlController;

import java.util.ArrayList;

import javax.swing.JComponent;

public class StartPointTaskController extends HtmlController
{
  private HtmlSpinner _spinner = null;
  private ArrayList<HtmlCheckBox> _checkBoxList = null;

  //--------------------------------------------------------------------------
  public StartPointTaskController()
  {
    _checkBoxList = new ArrayList<HtmlCheckBox>();
  }

  //--------------------------------------------------------------------------
  public void addControlledObject(Object c)
  {
    if(c instanceof HtmlSpinner)
    {
      _spinner = (HtmlSpinner)c;
      _spinner.setController(this);
      return;
    }

    if(c instanceof HtmlCheckBox)
    {
      HtmlCheckBox cb = (HtmlCheckBox)c;
      // Boxes that arrive already disabled are flagged with setBlockEnable before they join the
      // list.
      if(cb.isEnabled() == false)
        cb.setBlockEnable(true);

      _checkBoxList.add(cb);
      return;
    }
  }

  //--------------------------------------------------------------------------
  public String getValue()
  {
    // The controller has no form value of its own; setValue likewise ignores its input.
    return null;
  }

  //--------------------------------------------------------------------------
  public void setValue(String val)
  {
  }

  //--------------------------------------------------------------------------
  public void updateController(JComponent sender)
  {
    if(sender instanceof HtmlSpinner)
    {
      if(sender != _spinner)
        return;

      // Example: with maximum 5, a value of 4 unchecks and disables every box, while 5 enables
      // them and keeps their selection.
      int val = (Integer)_spinner.getValue(); 
      if(val < _spinner.getMaximum())
        for(HtmlCheckBox cb : _checkBoxList)
        {
          cb.setEnabled(false);
          cb.setSelected(false);
        }
      else
        for(HtmlCheckBox cb : _checkBoxList)
          cb.setEnabled(true);

      return;
    }
  }

}
