/*
 * Overlay that owns the tutorial and mail animations, two pointer arrows and one instance of each
 * hint type, and chooses which single hint is visible. Each animation is added, placed, has its
 * animation disabled and is registered with GameClient's animator thread. The set*Hint methods
 * only fill a hint and mark it pending in _hintToShow, at once hiding a visible hint of another
 * type. processHint later makes the pending hint visible and refreshes the visible one through
 * updateHint, and removeHint clears both.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gui.animations.AnimatedLArrow;
import com.talmetro.gameclient.gui.animations.AnimatedMail;
import com.talmetro.gameclient.gui.animations.AnimatedRArrow;
import com.talmetro.gameclient.gui.animations.AnimatedTutorial;
import com.talmetro.gameclient.gui.hints.AdventureHint;
import com.talmetro.gameclient.gui.hints.BuildingHint;
import com.talmetro.gameclient.gui.hints.ExpHint;
import com.talmetro.gameclient.gui.hints.FarmSquarHint;
import com.talmetro.gameclient.gui.hints.MultilineHint;
import com.talmetro.gameclient.gui.hints.StandardHint;
import com.talmetro.gameclient.gui.hints.WHItemHint;

import javax.swing.JComponent;

public class OSDPanel extends JComponent
{
	private AnimatedTutorial _animTut = null;
	private AnimatedMail _animMail = null;
	private AnimatedLArrow _animTutArrow = null;
	private AnimatedRArrow _animMapArrow = null;	
	
	private StandardHint _stdHint	= null;
	private WHItemHint _whiHint	= null;
	private FarmSquarHint _frmSqHint = null;
	private BuildingHint _buildingHint = null;
	private AdventureHint _adventureHint = null;
	private ExpHint	_expHint = null;
	private MultilineHint _mlineHint	= null;
	
	/**
	 * _hintCurrent is the hint on screen, _hintToShow the one last requested; processHint moves
	 * the second into the first.
	 */
	private HintPanel _hintCurrent		= null;
	private HintPanel _hintToShow		= null;
	/**
	 * Time of the latest hint request, compared against the clock in processHint.
	 */
	private long _showTime = 0;
	
	public OSDPanel()
		{
		super();
		// The client's preferred width, together with StatusPanel's icon position constants,
		// places the mail animation and the map arrow.
		int width	= GameClient.getInstance().getPreferredSize().width;
			
		_animTut = new AnimatedTutorial();
		add(_animTut);
		_animTut.setBounds(-140, 5, 380,50);
		_animTut.disableAnimation();
		GameClient.getAnimatorThread().addElement(_animTut);
		
		_animMail = new AnimatedMail();
		add(_animMail);
		_animMail.setBounds(width+StatusPanel.MAILICO_POS-20-80, -120, 240, 300);
		_animMail.disableAnimation();
		GameClient.getAnimatorThread().addElement(_animMail);
		
		_animTutArrow = new AnimatedLArrow();
		add(_animTutArrow);
		_animTutArrow.setBounds(70, 0, 150, 60);
		_animTutArrow.disableAnimation();
		GameClient.getAnimatorThread().addElement(_animTutArrow);		
		
		_animMapArrow = new AnimatedRArrow();
		add(_animMapArrow);
		_animMapArrow.setBounds(width+StatusPanel.MAPICO_POS+15-150, 0, 150, 60);
		_animMapArrow.disableAnimation();
		GameClient.getAnimatorThread().addElement(_animMapArrow);
		
		_stdHint = new StandardHint();
		add(_stdHint);
		
		_whiHint = new WHItemHint();
		add(_whiHint);
		
		_frmSqHint = new FarmSquarHint();
		add(_frmSqHint);

		_buildingHint = new BuildingHint();
		add(_buildingHint);
		
		_adventureHint = new AdventureHint();
		add(_adventureHint);

		_expHint = new ExpHint();
		add(_expHint);
		
		_mlineHint = new MultilineHint();
		add(_mlineHint);
		}
	
	public AnimatedTutorial getAnimatedTutorial()
		{
		return _animTut;
		}
	
	public AnimatedMail getAnimatedMail()
		{
		return _animMail;
		}
	
	/**
	 * Names are matched ignoring case; any other name gives null, and a null name throws
	 * NullPointerException.
	 */
	public JComponent getOSDComponent(String name)
		{
		if(name.equalsIgnoreCase("tutorialArrow"))
			return _animTutArrow;
		if(name.equalsIgnoreCase("mapArrow"))
			return _animMapArrow;		
		return null;
		}
	
	public void setStandardHint(int x, int y, String txt)
		{
		// Only a hint of another type is hidden here, so repeated calls for the same type keep it
		// on screen and just change its data.
		if(_hintCurrent != null && !(_hintCurrent instanceof StandardHint))
			{
			_hintCurrent.setVisible(false);
			_hintCurrent = null;
			}
		
		_showTime = System.currentTimeMillis();
		_stdHint.setData(x, y, txt);
		_hintToShow = _stdHint;
		}

	public void setMultilineHint(int x,int y,String txt)
		{
		if(_hintCurrent != null && !(_hintCurrent instanceof MultilineHint))
			{
			_hintCurrent.setVisible(false);
			_hintCurrent = null;
			}

		_showTime = System.currentTimeMillis();
		_mlineHint.setData(x,y,txt);
		_hintToShow = _mlineHint;
		}


	public void setExpHint(int x, int y, long expBeg, long expNext, long expNow)
		{
		if(_hintCurrent != null && !(_hintCurrent instanceof ExpHint))
			{
			_hintCurrent.setVisible(false);
			_hintCurrent = null;
			}
		
		_showTime = System.currentTimeMillis();
		_expHint.setData(x, y, expBeg, expNext, expNow);
		_hintToShow = _expHint;
		}    

	public void setWHItemHint(int x, int y, int id)
		{
		if(_hintCurrent != null && !(_hintCurrent instanceof WHItemHint))
			{
			_hintCurrent.setVisible(false);
			_hintCurrent = null;
			}
		
		_showTime = System.currentTimeMillis();
		_whiHint.setData(x, y, id);
		_hintToShow = _whiHint;
		}	

	public void setFarmSquareHint(int x, int y, int nr)
		{
		if(_hintCurrent != null && !(_hintCurrent instanceof FarmSquarHint))
			{
			_hintCurrent.setVisible(false);
			_hintCurrent = null;
			}
		
		_showTime = System.currentTimeMillis();
		_frmSqHint.setData(x, y, nr);
		_hintToShow = _frmSqHint;
		}	
	
	public void setBuildingHint(int x,int y,int nr)
		{
		if(_hintCurrent != null && !(_hintCurrent instanceof BuildingHint))
			{
			_hintCurrent.setVisible(false);
			_hintCurrent = null;
			}
		
		_showTime = System.currentTimeMillis();
		_buildingHint.setData(x, y, nr);
		_hintToShow = _buildingHint;		
		}
	
	public void setAdventureHint(int x, int y)
		{
		if(_hintCurrent != null && !(_hintCurrent instanceof AdventureHint))
			{
			_hintCurrent.setVisible(false);
			_hintCurrent = null;
			}
		
		_showTime = System.currentTimeMillis();
		_adventureHint.setData(x, y);
		_hintToShow = _adventureHint;				
		}
		 

	/**
	 * Clears the pending request as well, so a later processHint will not bring the hint back.
	 */
	public void removeHint()
		{
		_hintToShow = null;
		
		if(_hintCurrent == null)
			return;
			
		_hintCurrent.setVisible(false);
		_hintCurrent = null;
		}
	
	public void processHint()
		{
		// The visible hint is refreshed on every call, even when nothing is switching.
		if(_hintCurrent != null)
			_hintCurrent.updateHint();
		
		// Nothing to switch; this also covers both fields being null.
		if(_hintCurrent == _hintToShow)
			return;
	
		if(_hintToShow != null)			//change
			{
			if(_hintCurrent != null)
				{
				_hintCurrent.setVisible(false);
				_hintCurrent = null;
				}
			// A pending hint whose _showTime is still ahead of the clock stays hidden. The old
			// hint is already hidden above, so nothing shows until a later call.
			if(_showTime > System.currentTimeMillis())
				return;
				
			_hintCurrent = _hintToShow;
			_hintCurrent.setVisible(true);
			// revalidate lays the container out again after the newly visible hint.
			revalidate();
			}
		}
}
