/*
 * Collects the checkboxes and one href-less button of an HTML form, and makes that button toggle
 * the checkboxes. If every box is selected, a press clears them all; otherwise it selects them
 * all. `getValue` and `setValue` hold no state.
 */
package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.gui.controls.HtmlController;

import java.util.ArrayList;

import javax.swing.JComponent;

public class MailController extends HtmlController {
	
	private ArrayList<HtmlCheckBox> _chBoxes = null;
	private HtmlButton _button = null;

	public MailController() {
		_chBoxes = new ArrayList<HtmlCheckBox>();
	}
	
	@Override
	public void addControlledObject(Object c) {
		if(c instanceof HtmlButton) {
			// A button with an href keeps its own link behaviour and is not controlled.
			if (((HtmlButton)c).isHaveHref()) {
				return;
			}
			
			// A later href-less button replaces an earlier one as the toggle button.
			_button = (HtmlButton)c;
			_button.setController(this);
			return;
		}

		
		if(c instanceof HtmlCheckBox) {
			_chBoxes.add((HtmlCheckBox)c);
			return;
		}
	}
	
	@Override
	public String getValue() {
		return null;
	}
	
	@Override
	public void setValue(String val) {}
	
	@Override
	public void updateController(JComponent sender) {

		if (sender instanceof HtmlButton) {
			if(sender != _button)
				return;
			
			// With no checkboxes, `allEn` stays true and the second loop has nothing to change.
			boolean allEn = true;
			for(HtmlCheckBox cb : _chBoxes) {
				if (cb == null)
					return;
				
				if (!cb.isSelected()) {
					allEn = false;
					break;
				}
			}

			boolean nval = !allEn;
			
			for(HtmlCheckBox cb : _chBoxes) {
				if (cb == null)
					return;
				
				cb.setSelected(nval);
			}
			
			return;
		}

	}

}
