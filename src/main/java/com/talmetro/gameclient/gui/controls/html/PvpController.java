/*
 * Runs an arena-battle panel: it turns text updates into opponent portraits, health bars, action
 * buttons and cooldown timers. setValue passes newline-separated text to parseIncomingData. That
 * method sends type-1 records to parseIncomingDataState, which replaces the player array and
 * cooldown fields and starts the refresher thread, and type-2 records to parseIncomingDataSplash,
 * which marks a hit on one player for a second. After a new state, setValue lays out portraits and
 * buttons, then either switches to the finished layout or refreshes the elixir, dodge and
 * health-bar controls. The refresher calls threadFunct on the Swing event thread every 50 ms to
 * slide the target frame, enable the finish button and repaint, and paintComponent draws from the
 * same fields.
 */
package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.gui.controls.ProgressBar;
import com.talmetro.gameclient.gui.forms.RichDialog;
import com.talmetro.gameclient.types.PvpParticipType;
import com.talmetro.gameclient.util.Rnd;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkListener;

public class PvpController extends HtmlController
{
  /**
   * Snapshot of one participant, rebuilt for every state record; the three splash fields are not
   * part of that record and are copied over by index from the previous array.
   */
  private class PvpPlayerState
  {
    public PvpPlayerState(boolean itsMe, PvpParticipType type, String name, int actHp, int maxHp)
    {
      _itsMe   = itsMe;
      _type    = type;
      _name    = name; 
      _actHp   = actHp;
      _maxHp   = maxHp;
    }

    /**
     * True only for the entry whose index equals the my-index token of the state record.
     */
    boolean _itsMe;
    PvpParticipType _type; 
    String _name; 
    int _actHp;
    int _maxHp;
    

    /**
     * Splash picture index 0 to 2, the local millisecond time until which paintPictures draws the
     * splash, and the damage number drawn on it.
     */
    int _splashImage;
    long _splashClearTime;
    int _splashDamage;
  }

  protected static final Logger _log = Logger.getLogger(PvpController.class.getName());

  /**
   * Pixel geometry used by setValue: attack, dodge and switch share the row at BTNS_TOP with the
   * narrow width, while elixir and finish use the wide width.
   */
  private static final int BTNS_WIDTH = 100;
  private static final int BTNS_ELIXIR_WIDTH = 200;
  private static final int BTNS_TOP = 153;

  /**
   * Texts drawn by paintStats; HP_TARGET is prefixed to the target's name while the battle runs,
   * and the other three are the end messages.
   */
  private static final String HP_TEXT   = "Punkty zdrowia: ";
  private static final String HP_TARGET = "Twój cel: ";
  private static final String HP_ZERO   = "Zostałeś pokonany!";
  private static final String IS_WINNER = "Pokonałeś wszystkich!";
  private static final String IS_TIMEOUT = "Czas minął...";

  /**
   * Replaced as a whole by each accepted state record; it starts empty so painting and the bounds
   * checks work before the first record arrives.
   */
  private PvpPlayerState[] _players;
  /**
   * Both stay -1 until the first state record; paintStats draws nothing while either is negative.
   */
  private int _myIndex = -1;
  private int _targetIdx = -1;

  /**
   * Cooldown use times and lengths as the state record sends them; the use times are converted to
   * local time through PlayerStatus before they reach the timers.
   */
  private long _elixirUsedTime = 0;
  private long _elixirReuse = 0;
  private long _dodgeUsedTime = 0;
  private long _dodgeReuse = 0;

  /**
   * End of the battle as sent by the server; getRemainingTime reaching 0 on it triggers the
   * timeout layout and text.
   */
  private long _battleFinishTime = 0;

  private HtmlButton _btnAttack;
  private HtmlButton _btnSwitch;
  private HtmlButton _btnDodge;
  private HtmlButton _btnElixir;
  private HtmlButton _btnFinish;

  private ProgressBar _pbHp;
  private ProgressBar _pbEnemy;

  private Font _fontNormal;
  private Font _fontBold;
  private FontMetrics _metrics = null;
  private FontMetrics _metricsB = null;

  private HtmlTimer _timerElixir; 
  private HtmlTimer _timerDodge;

  /**
   * Reference time for the finish button; threadFunct enables the button only after more than 1000
   * ms have passed since this value.
   */
  private long _enableFinBtnTime = 0;
  private long _lastRepaintTime = 0;
  /**
   * X position of each opponent portrait, indexed like _players, with the own entry left at 0;
   * _trgFrameX is the animated target-frame x, -1 until paintPictures seeds it.
   */
  private int[] _picPosTab;
  private int _trgFrameX = -1;
  /**
   * Created in the constructor but not started there; the first accepted state record starts it.
   */
  private Thread _thread = null;

  private BufferedImage _splash1;
  private BufferedImage _splash2;
  private BufferedImage _splash3;

  /**
   * Own HP from the previous update, compared against the new value to detect a hit; it starts at
   * 0, so the first update never flashes.
   */
  private int _playerHp;


  //--------------------------------------------------------------------------
  public PvpController(HyperlinkListener listener)
  {
    // With no layout manager, each child keeps a zero size until setValue and processProgressBars
    // give it bounds.
    setLayout(null);

    _fontNormal = GameResources.getInstance().FONT_HTML;
    _fontBold   = GameResources.getInstance().FONT_HTML_B;

    _players      = new PvpPlayerState[0];

    _splash1 = GameResources.getInstance().G_RPG_PVPSPLASH_1;
    _splash2 = GameResources.getInstance().G_RPG_PVPSPLASH_2;
    _splash3 = GameResources.getInstance().G_RPG_PVPSPLASH_3;

    setFont(_fontNormal);

    _picPosTab = new int[0];


    {
      _pbHp = new ProgressBar();
      _pbHp.setVisible(true);
      _pbHp.setEnabled(true);
      add(_pbHp);
    }

    {
      _pbEnemy = new ProgressBar();
      _pbEnemy.setVisible(true);
      _pbEnemy.setEnabled(true);
      add(_pbEnemy);
    }

    {
      // The four action buttons share the listener and differ only in their text and the href
      // string they carry.
      _btnAttack = new HtmlButton(listener);
      _btnAttack.setText("Atakuj");
      _btnAttack.setFireHref("html arena attack");
      _btnAttack.setFont(_fontBold);
      _btnAttack.setVisible(true);
      _btnAttack.setEnabled(true);
      add(_btnAttack);
    }

    {
      _btnSwitch = new HtmlButton(listener);
      _btnSwitch.setText("Zmień cel");
      _btnSwitch.setFireHref("html arena switch");
      _btnSwitch.setFont(_fontBold);
      _btnSwitch.setVisible(true);
      _btnSwitch.setEnabled(true);
      add(_btnSwitch);
    }

    {
      _btnDodge = new HtmlButton(listener);
      _btnDodge.setText("Unik");
      _btnDodge.setFireHref("html arena dodge");
      _btnDodge.setFont(_fontBold);
      _btnDodge.setVisible(true);
      _btnDodge.setEnabled(true);
      add(_btnDodge);
    }

    {
      _btnElixir = new HtmlButton(listener);
      _btnElixir.setText("Nalewka Mariana");
      _btnElixir.setFireHref("html arena elixir");
      _btnElixir.setFont(_fontBold);
      _btnElixir.setVisible(true);
      _btnElixir.setEnabled(true);
      add(_btnElixir);
    }

    {
      // Starts hidden and disabled; processFinishBattleState shows it, and threadFunct enables it
      // later.
      _btnFinish = new HtmlButton(listener);
      _btnFinish.setText("Zakończ");
      _btnFinish.setFireHref("html arena finish");
      _btnFinish.setFont(_fontBold);
      _btnFinish.setVisible(false);
      _btnFinish.setEnabled(false);
      add(_btnFinish);
    }

    // Each timer registers this panel as its controller, so updateController receives it as
    // sender; local time is used because the control updates convert server times before calling
    // setStartTime.
    _timerElixir = new HtmlTimer(listener);
    _timerElixir.setController(this);
    _timerElixir.setProgressbarMode(true);
    _timerElixir.setVisible(true);
    _timerElixir.setEnabled(true);
    _timerElixir.setUseLocalTime(true);
    add(_timerElixir);

    _timerDodge = new HtmlTimer(listener);
    _timerDodge.setController(this);
    _timerDodge.setProgressbarMode(true);
    _timerDodge.setVisible(true);
    _timerDodge.setEnabled(true);
    _timerDodge.setUseLocalTime(true);
    add(_timerDodge);

    // Each loop pass waits 50 ms, then runs threadFunct on the event thread and waits for it to
    // finish; both exception kinds are ignored, and the loop ends when Util.sleep returns false or
    // the panel is no longer displayable.
    _thread = new Thread("Refresher")
    {
      public void run()
      {
        while(Util.sleep(50))
        {
          try
          {
            SwingUtilities.invokeAndWait(new Runnable() 
            {
              public void run() 
              {
                threadFunct();
              }
            });
          }
          catch(InvocationTargetException invtargex) 
          {
          }
          catch(InterruptedException intrex) 
          {
          }

          // Once the loop ends here, the thread terminates, and parseIncomingDataState wraps it in
          // a new Thread on the next state record.
          if(isDisplayable() == false)
            break;
        }
      }
    };
  }

  //--------------------------------------------------------------------------
  private void threadFunct()
  {
    long now = System.currentTimeMillis();
    // Enables the finish button only when it is shown, still disabled, and more than a second has
    // passed since _enableFinBtnTime.
    if(_btnFinish.isVisible() && (_btnFinish.isEnabled() == false) && ((_enableFinBtnTime+1000) < now))
      _btnFinish.setEnabled(true);

    // When the battle time runs out, it switches to the finished layout once; the visibility check
    // stops this from repeating on every tick.
    long rem = PlayerStatus.getInstance().getRemainingTime(_battleFinishTime);
    if(rem == 0)
      if(_btnFinish.isVisible() == false)
      {
        _enableFinBtnTime = System.currentTimeMillis();
        processFinishBattleState();
      }

    // Moves the frame toward the target portrait by a third of the distance plus 8 px, snapping
    // once within 4 px. Example: from 0 toward 200 the frame goes to 74, 124, 157, 179, 194, 204,
    // then snaps to 200. This branch repaints on every 50 ms tick and returns.
    if(_targetIdx < _picPosTab.length && _trgFrameX != -1)
    {
      int pos = _picPosTab[_targetIdx];
      int dist = Math.abs(_trgFrameX - pos);
      int mov = (dist/3) + 8;
      if(dist <= 4)
        _trgFrameX = pos;
      else
        if(_trgFrameX < pos)
          _trgFrameX += mov;
        else
          _trgFrameX -= mov;
      repaint();
      _lastRepaintTime = now;
      return;
    }

    // Otherwise it repaints at most every 500 ms so the countdown text keeps moving.
    if(_lastRepaintTime + 500 < now)
    {
      repaint();
      _lastRepaintTime = now;
    }
  }

  //--------------------------------------------------------------------------
  //--------------------------------------------------------------------------
  public void addControlledObject(Object c)
  {
  }

  //--------------------------------------------------------------------------
  public void updateController(JComponent sender)
  {
    // A timer calling back re-runs its own control update, which brings the button back once the
    // cooldown's remaining time is zero.
    if(sender == _timerElixir)
    {
      processElixirControls();
      return;
    }
    
    if(sender == _timerDodge)
    {
      processDodgeControls();
      return;
    }
  }

  //--------------------------------------------------------------------------
  private boolean parseIncomingDataSplash(StringTokenizer tk)
  {
    // Record format is a player index line, then a damage line; a missing token or out-of-range
    // index returns false with nothing changed, and a non-numeric token throws into
    // parseIncomingData's catch.
    int idx = 0;
    int dmg = 0;

    if(tk.hasMoreElements() == false) return false;
    idx = Integer.parseInt(tk.nextToken());

    if(tk.hasMoreElements() == false) return false;
    dmg = Integer.parseInt(tk.nextToken());

    if(idx < 0 || idx >= _players.length)
      return false;
    
    _players[idx]._splashDamage   = dmg;
    // The splash and its damage number stay visible for one second from arrival.
    _players[idx]._splashClearTime = System.currentTimeMillis()+1000;

    // pick a splash picture different from the previous one
    int pic;
    do
    {
      pic = Rnd.get(3);
    }while(pic == _players[idx]._splashImage);

    _players[idx]._splashImage  = pic;

    return true;
  }

  //--------------------------------------------------------------------------
  private boolean parseIncomingDataState(StringTokenizer tk)
  {
    // The record has eight header tokens (finish time, player count, my index, target index,
    // elixir use time, elixir reuse, dodge use time, dodge reuse), then four tokens per player
    // (type, name, hp, max hp). For example, two players take 16 tokens. A missing token returns
    // false before any field is assigned, so the old state stays intact.
    long fintime = 0;
    int plcnt = 0;
    int myidx = 0;
    int targetidx = -1;
    long elusetime = 0;
    long elreuse = 0;
    long dousetime = 0;
    long doreuse = 0;

    {
      if(tk.hasMoreElements() == false) return false;
      fintime = Long.parseLong(tk.nextToken());
    }

    {
      if(tk.hasMoreElements() == false) return false;
      plcnt = Integer.parseInt(tk.nextToken());
    }

    {
      if(tk.hasMoreElements() == false) return false;
      myidx = Integer.parseInt(tk.nextToken());
    }

    {
      if(tk.hasMoreElements() == false) return false;
      targetidx = Integer.parseInt(tk.nextToken());
    }

    {
      if(tk.hasMoreElements() == false) return false;
      elusetime = Long.parseLong(tk.nextToken());
    }

    {
      if(tk.hasMoreElements() == false) return false;
      elreuse = Long.parseLong(tk.nextToken());
    }

    {
      if(tk.hasMoreElements() == false) return false;
      dousetime = Long.parseLong(tk.nextToken());
    }

    {
      if(tk.hasMoreElements() == false) return false;
      doreuse = Long.parseLong(tk.nextToken());
    }

    PvpPlayerState[] players = new PvpPlayerState[plcnt];

    for(int i = 0; i < plcnt; i++)
    {
      int typ;
      {
        if(tk.hasMoreElements() == false) return false;
        typ = Integer.parseInt(tk.nextToken());
      }

      String name;
      {
        if(tk.hasMoreElements() == false) return false;
        name = tk.nextToken();
      }

      int hp;
      {
        if(tk.hasMoreElements() == false) return false;
        hp = Integer.parseInt(tk.nextToken());
      }

      int maxhp;
      {
        if(tk.hasMoreElements() == false) return false;
        maxhp = Integer.parseInt(tk.nextToken());
      }
      
      players[i] = new PvpPlayerState(i == myidx, PvpParticipType.fromInt(typ), name, hp, maxhp);
      // The splash carries over by position, so if the server reorders players, a running splash
      // follows the index rather than the name.
      if(_players.length > i && _players[i] != null)
      {
        players[i]._splashClearTime = _players[i]._splashClearTime;
        players[i]._splashDamage   = _players[i]._splashDamage;
        players[i]._splashImage    = _players[i]._splashImage ;
      }
    }

    // Fields are assigned only after the whole record has parsed.
    _battleFinishTime   = fintime;

    _myIndex      = myidx;
    _targetIdx    = targetidx;

    _elixirUsedTime = elusetime;
    _elixirReuse    = elreuse;
    _dodgeUsedTime  = dousetime;
    _dodgeReuse     = doreuse;
                   
    _players      = players;

    // a refresher that ended (the page was not shown) runs its loop again in a new thread
    if(_thread.getState() == Thread.State.TERMINATED)
      _thread = new Thread(_thread, "Refresher");
    // A Thread can be started only once, which is why a terminated one is wrapped as the Runnable
    // of a fresh Thread; its run method runs the same loop again.
    if(_thread.isAlive() == false)
      _thread.start();

    return true;
  }

  //--------------------------------------------------------------------------
  public String getValue()
  {
    // The panel contributes an empty string as its form value.
    return "";
  }

  //--------------------------------------------------------------------------
  private boolean parseIncomingData(String val)
  {
    // The text is a sequence of records, each opening with a type line: 1 for state and 2 for
    // splash. Lines of other types are skipped and the next line is read as a type. It returns
    // true only if a state record parsed; for example, "2\n0\n15" applies a splash but returns
    // false. Any exception logs and returns false, even if an earlier state record was already
    // applied.
    if(val.length() == 0) return false;

    int  statetype = 0;
    boolean newStateFound = false;


    StringTokenizer tk = new StringTokenizer(val, "\n");

    try
    {
      while(tk.hasMoreElements())
      {
        statetype = Integer.parseInt(tk.nextToken());

        if(statetype == 1)
        {
          if(parseIncomingDataState(tk))
            newStateFound = true;
          continue;
        }

        if(statetype == 2)
        {
          parseIncomingDataSplash(tk);
          continue;
        }
      }
    }
    catch(Exception e)
    {
      _log.warning("Error!"+e.toString());
      return false;
    }

    return newStateFound;
  }

  //--------------------------------------------------------------------------
  public void setValue(String val)
  {
    boolean newstate = false;

    try
    {
      newstate = parseIncomingData(val);
    }
    catch(Exception e)
    {
      _log.warning("Error!"+e.toString());
    }

    // Only a new state triggers relayout; splash-only updates change fields that the refresher's
    // next repaint picks up.
    if(newstate == false)
      return;

    _enableFinBtnTime = System.currentTimeMillis();

    GameResources gs = GameResources.getInstance();
    int w = getWidth();

    BufferedImage img = gs.getRpgCharPicture(PvpParticipType.Player);
      
    // Width is shared among the opponents, using the own picture width for spacing. Example: w
    // 600, four players and 100 px pictures give cnt 3, space 100, and opponents at x 50, 250 and
    // 450. One or two players use cnt 1.
    _picPosTab = new int[_players.length];

    int cnt = Math.max(_players.length-1, 1);
    int space = (w/cnt) - img.getWidth();
    int x = space / 2;
    for(int i = 0; i < _players.length; i++)
    {
      if(i == _myIndex)
        continue;

      _picPosTab[i] = x;
      img = gs.getRpgCharPicture(_players[i]._type);
      x += img.getWidth() + space;
    }

    // The attack, dodge and switch buttons sit centred on w/2 with 10 px gaps: attack ends at
    // w/2-60, dodge spans w/2-50 to w/2+50, and switch starts at w/2+60.
    x = w/2 - 150 - 10;
    _btnAttack.setBounds(x, BTNS_TOP, BTNS_WIDTH, 19);

    x = w/2 - 50;
    _btnDodge.setBounds(x, BTNS_TOP, BTNS_WIDTH, 19);
    // Each timer sits over its button, 2 px lower, and is shown in place of the button during a
    // cooldown.
    _timerDodge.setBounds(x, 155, BTNS_WIDTH, 14);

    x = w/2 + 50 + 10;
    _btnSwitch.setBounds(x, BTNS_TOP, BTNS_WIDTH, 19);

    x = w/2 - 100;
    _btnElixir.setBounds(x, 178, BTNS_ELIXIR_WIDTH, 19);
    _timerElixir.setBounds(x, 180, BTNS_ELIXIR_WIDTH, 14);

    _btnFinish.setBounds(x, 165, BTNS_ELIXIR_WIDTH, 19);

    // The battle counts as over when own HP is 0 or no opponent is left alive; the control updates
    // are then skipped.
    if(getPlayerHp() == 0)
    {
      processFinishBattleState();
      repaint();
      return;
    }

    if(isLastAlive())
    {
      processFinishBattleState();
      repaint();
      return;
    }

    processElixirControls();
    processDodgeControls();
    processProgressBars();

    repaint();
  }

  //--------------------------------------------------------------------------
  private void processFinishBattleState()
  {
    // Hides every action control and shows the finish button still disabled, leaving threadFunct
    // to enable it. It also hides the enemy bar and zeroes the own bar. Disabling _forwardButton
    // makes paintStats draw an end message instead of the target line.
    _btnElixir.setVisible(false);
    _btnElixir.setEnabled(false);
    _timerElixir.setVisible(false);
    _timerElixir.setEnabled(false);

    _btnDodge.setVisible(false);
    _btnDodge.setEnabled(false);
    _timerDodge.setVisible(false);
    _timerDodge.setEnabled(false);

    _btnAttack.setVisible(false);
    _btnAttack.setEnabled(false);
    _btnSwitch.setVisible(false);
    _btnSwitch.setEnabled(false);
    _btnFinish.setEnabled(false);
    _btnFinish.setVisible(true);

    _pbEnemy.setVisible(false);
    _pbHp.setValNow(0);

    _forwardButton.setEnabled(false);
  }

  //--------------------------------------------------------------------------
  private int getPlayerHp()
  {
    // An index past the array returns 0, which setValue treats as defeat.
    if(_myIndex >= _players.length)
      return 0;

    return _players[_myIndex]._actHp;
  }

  //--------------------------------------------------------------------------
  private boolean isLastAlive()
  {
    // Returns true only when own HP is nonzero and every other non-null player has HP of 0 or
    // less. Example: HPs [0, 30, 0] with _myIndex 1 returns true. With only the own player present
    // and alive, it also returns true.
    for(int i = 0; i < _players.length; i++)
    {
      if(_players[i] == null)
        continue;

      if(i == _myIndex)
      {
        if(_players[i]._actHp == 0)
          return false;
      }
      else
      {
        if(_players[i]._actHp > 0)
          return false;
      }
    }

    return true;
  }

  //--------------------------------------------------------------------------
  private void processProgressBars()
  {
    if(_myIndex >= _players.length) return;
    if(_targetIdx >= _players.length) return;

    // The own bar runs along the top edge and the enemy bar at y 138, just above the button row.
    _pbHp.setBounds(0, 1, getWidth(), 10);
    _pbEnemy.setBounds(0, 138, getWidth(), 10);

    PvpPlayerState player = _players[_myIndex];

    // A drop in own HP since the previous state flashes the active RichDialog red.
    if(_playerHp > player._actHp)
    {
      RichDialog rd = RichDialog.getActiveInstance();
      if(rd != null)
        rd.setFlash(Color.RED);
    }
    _playerHp = player._actHp;

    _pbHp.setValBeg(0);
    _pbHp.setValEnd(player._maxHp);
    _pbHp.setValNow(player._actHp);

    player = _players[_targetIdx];
    _pbEnemy.setValBeg(0);
    _pbEnemy.setValEnd(player._maxHp);
    _pbEnemy.setValNow(player._actHp);
  }

  //--------------------------------------------------------------------------
  private void processElixirControls()
  {
    if(_myIndex >= _players.length) return;

    PvpPlayerState player = _players[_myIndex];

    long brem = PlayerStatus.getInstance().getRemainingTime(_battleFinishTime);

    // The elixir controls vanish entirely when own HP is 0 or less, when all opponents are down,
    // or when time is up.
    if(player._actHp <= 0 || isLastAlive() || brem == 0)
    {
      _btnElixir.setVisible(false);
      _btnElixir.setEnabled(false);
      _timerElixir.setVisible(false);
      _timerElixir.setEnabled(false);
    }
    else
    {
      PlayerStatus ps = PlayerStatus.getInstance();
      long tim = ps.serverTimeToLocal(_elixirUsedTime);
      long rem = ps.getRemainingTime(_elixirUsedTime+_elixirReuse);

      boolean enable = false;

      // A use time of 0 means never used. Otherwise, while cooldown remains, the timer runs from
      // the local use time to that time plus the reuse length; for example, a 60000 reuse gives a
      // 60-second bar, and the button returns once the remaining time is 0.
      if(_elixirUsedTime != 0 && rem > 0)
      {
        enable = false;
        _timerElixir.setStartTime(tim);
        _timerElixir.setFireTime(tim+_elixirReuse);
      }
      else
        enable = true;

      _btnElixir.setVisible(enable);
      _btnElixir.setEnabled(enable);

      _timerElixir.setVisible(!enable);
      _timerElixir.setEnabled(!enable);
    }
  }

  //--------------------------------------------------------------------------
  private void processDodgeControls()
  {
    if(_myIndex >= _players.length) return;

    PvpPlayerState player = _players[_myIndex];

    long brem = PlayerStatus.getInstance().getRemainingTime(_battleFinishTime);

    // Follows the same rules as the elixir controls, applied to the dodge fields and controls.
    if(player._actHp <= 0 || isLastAlive() || brem == 0)
    {
      _btnDodge.setVisible(false);
      _btnDodge.setEnabled(false);
      _timerDodge.setVisible(false);
      _timerDodge.setEnabled(false);
    }
    else
    {
      PlayerStatus ps = PlayerStatus.getInstance();
      long tim = ps.serverTimeToLocal(_dodgeUsedTime);
      long rem = ps.getRemainingTime(_dodgeUsedTime+_dodgeReuse);

      boolean enable = false;

      if(_dodgeUsedTime != 0 && rem > 0)
      {
        enable = false;
        _timerDodge.setStartTime(tim);
        _timerDodge.setFireTime(tim+_dodgeReuse);
      }
      else
        enable = true;
      
      if(player._actHp <= 0)
        enable = false;

      _btnDodge.setVisible(enable);
      _btnDodge.setEnabled(enable);

      _timerDodge.setVisible(!enable);
      _timerDodge.setEnabled(!enable);
    }
  }

  //--------------------------------------------------------------------------
  protected void paintComponent(Graphics g)
  {
    Util.activateAntiAliasing(g);

    g.setFont(_fontNormal);
    GameResources gs = GameResources.getInstance();
    g.setColor(gs.COLOR_BROWNLINE);

    // Metrics come from the first Graphics painted and are cached; paintPictures and paintStats
    // read them, so those methods depend on this first paint.
    if(_metrics == null)
    {
      _metrics = g.getFontMetrics(_fontNormal);
      _metricsB = g.getFontMetrics(_fontBold);
    }

    // Pictures are drawn first so that the status text lies above them.
    paintPictures(g);
    paintStats(g);
  }

  //--------------------------------------------------------------------------
  private void paintStats(Graphics g)
  {
    if(_myIndex < 0) return;
    if(_targetIdx < 0) return;
    if(_myIndex >= _players.length) return;
    if(_targetIdx >= _players.length) return;

    int wid;
    int x;
    int y = 133;

    PvpPlayerState player = _players[_targetIdx];

    // An enabled forward button means the battle is running: the target line is centred in bold at
    // y 133 and the remaining time is drawn as MM:SS near the bottom-right. Otherwise the timeout
    // text takes priority, then the win text if own HP is above 0, else the defeat text.
    if(_forwardButton.isEnabled())
    {
      String trg = HP_TARGET+player._name;
      wid = _metricsB.stringWidth(trg);
      x = (getWidth()-wid)/2;
      g.setFont(_fontBold);
      g.drawString(trg, x, y);
      g.setFont(_fontNormal);

      x = getWidth() - 39;
      y = getHeight() - 22;
      long time = PlayerStatus.getInstance().getRemainingTime(_battleFinishTime);
      g.drawString(Util.toTimeStringMMSS(time/1000), x, y);
    }
    else
    {
      long time = PlayerStatus.getInstance().getRemainingTime(_battleFinishTime);
      if(time == 0)
      {
        wid = _metricsB.stringWidth(IS_TIMEOUT);
        x = (getWidth()-wid)/2;
        g.setFont(_fontBold);
        g.drawString(IS_TIMEOUT, x, y);
      }
      else if(_players[_myIndex]._actHp > 0)
      {
        wid = _metricsB.stringWidth(IS_WINNER);
        x = (getWidth()-wid)/2;
        g.setFont(_fontBold);
        g.drawString(IS_WINNER, x, y);
      }
      else
      {
        wid = _metricsB.stringWidth(HP_ZERO);
        x = (getWidth()-wid)/2;
        g.setFont(_fontBold);
        g.drawString(HP_ZERO, x, y);

      }
    }
  }

  //--------------------------------------------------------------------------
  private void paintPictures(Graphics g)
  {
    GameResources gs = GameResources.getInstance();

    // The image starts as the own picture, so with no opponents drawn the target frame still gets
    // a size.
    BufferedImage img = gs.getRpgCharPicture(PvpParticipType.Player);

    int x = 0;
    int y = 19;

    Color c = GameResources.getInstance().GREEN_FRAME;

    g.setFont(_fontNormal);

    long now = System.currentTimeMillis();

    for(int i = 0; i < _players.length; i++)
    {
      if(i == _myIndex)
        continue;

      x = _picPosTab[i];
      img = gs.getRpgCharPicture(_players[i]._type);
      g.drawImage(img, x, y, null);

      // Seeds the frame at the target portrait the first time, which lets threadFunct's animation
      // start.
      if(i == _targetIdx && _trgFrameX == -1)
        _trgFrameX = x;

        if(_players[i]._actHp <= 0)
      {
        // The cross is stretched 5 px past the left and 4 px past the right of the portrait.
        BufferedImage dead = GameResources.getInstance().G_RPG_DISABLED_CROSS;
        g.drawImage(dead, x-5, y, x+img.getWidth()+4, y+img.getHeight(), 0, 0, dead.getWidth()-1, dead.getHeight()-1, null);
      }

      // While the splash lasts, the damage is drawn in red centred on the portrait, and the
      // previous colour and font are restored afterwards.
      if(_players[i]._splashClearTime > now)
      {
        BufferedImage splash = null;

        if(_players[i]._splashImage == 0)
          splash = _splash1;
        else
          if(_players[i]._splashImage == 1)
            splash = _splash2;
          else
            if(_players[i]._splashImage == 2)
              splash = _splash3;
        
        g.drawImage(splash, x, y, null);

        String dmg = ""+_players[i]._splashDamage;
        int wid = _metricsB.stringWidth(dmg);

        int px = x + img.getWidth()/2 - wid/2;

        g.setFont(_fontBold);
        Color cl = g.getColor();
        g.setColor(GameResources.getInstance().RED_FRAME);
        g.drawString(dmg, px, y+img.getHeight()/2+6);
        g.setFont(_fontNormal);
        g.setColor(cl);
      }

      {
        int tx = 0;
        int ty = y + img.getHeight() + 13;
        int maxw = img.getWidth() + 50;
        // The first call passes a null Graphics and uses only the returned width, to centre the
        // name under the portrait within the picture width plus 50 px.
        int twidth = Util.drawTabbedString(null, tx, ty, maxw, _metrics, _players[i]._name);

        tx = x - (twidth-img.getWidth())/2 + 2;

        Util.drawTabbedString(g, tx, ty, maxw, _metrics, _players[i]._name);
      }
    }

    // The frame is drawn at the animated x with the size of the last picture drawn in the loop.
    Util.drawTranspFrame(g, _trgFrameX, y,
                         img.getWidth(), img.getHeight(),
                         c, true);
  }
}
