/*
 * Paints a fixed-size tooltip for one item from the item table: a centered bold name, bold labels
 * for time, crop, points, size, level and terrain, and the item's values beside them. setData
 * picks the item and places the panel. Each paintComponent call reads the item data and the player
 * status afresh, so the hint shows the current bonuses and level. Font metrics and label widths
 * are measured on the first paint and reused on later ones.
 */
package com.talmetro.gameclient.gui.hints;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.datatables.ItemCTable;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.HintPanel;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Podpowiedź dotycząca przedmiotu.
 */
public class WHItemHint extends HintPanel
{
	private int _id = 0;
	
	// Czcionki
	private Font _fNorm = null;
	private Font _fBold = null;
	private FontMetrics _metBold = null;
	
	// Stałe tekstowe do wyświetlenia
	private String _strCzas = "Czas :";
	private String _strZbior = "Zbi\u00f3r :";
	private String _strPunkty = "Punkty :";
	private String _strRozmiar = "Rozmiar :";
	private String _strPoziom = "Poziom :";
	
	private String _strPodloze = "Teren :";
	private String _strPRownina = "R\u00f3wnina";
	private String _strPLas = "Las";
	private String _strPDowolne = "Dowolny";
	
	private String _strBrakDanych = "---";
	
	//Szerokości tych wyrazów
	private int _widCzas = 0;
	private int _widZbior = 0;
	private int _widPunkty = 0;
	private int _widRozmiar = 0;
	private int _widPoziom = 0;
	private int _widPodloze = 0;
	
	private BufferedImage _imagePodlPlain;
	private BufferedImage _imagePodlForest;
	
	public WHItemHint()
	{
		_imagePodlPlain = GameResources.getInstance().G_ITM_PODL_PLAIN;
		_imagePodlForest = GameResources.getInstance().G_ITM_PODL_FOREST;
		
		setSize(170, 119);
		
		// Ladujemy czcionki
		_fNorm = GameResources.getInstance().FONT_HINT;
		_fBold = GameResources.getInstance().FONT_HINT_B;
		
		setFont(_fNorm);
	}
	
	public void setData(int x, int y, int id)
	{
		// Puts the hint's right edge at x: with x 500 and width 170, the left edge lands at 330.
		setLocation(x - getWidth(), y);
		_id = id;
	}
	
	@Override
	public void updateHint()
	{
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		Util.activateAntiAliasing(g);
		
		// An unknown id paints nothing, not even the panel background drawn by the superclass.
		if(!GameClient.getItemTable().isExists(_id))
			return;
		
		super.paintComponent(g);
		
		ItemCTable tab = GameClient.getItemTable();
		
		// W stałych ustawiamy metrykę 
		if(_metBold == null)
			_metBold = g.getFontMetrics(_fBold);
		
		String name = tab.getName(_id);
		
		// Centers the name: a 90-pixel name in the 170-pixel panel starts at x 40.
		int xn = (getWidth() - _metBold.stringWidth(name)) / 2;
		
		// Obliczamy szerokości stałych opisów wartości
		if(_widCzas == 0)
		{
			_widCzas = _metBold.stringWidth(_strCzas);
			_widZbior = _metBold.stringWidth(_strZbior);
			_widPunkty = _metBold.stringWidth(_strPunkty);
			_widRozmiar = _metBold.stringWidth(_strRozmiar);
			_widPoziom = _metBold.stringWidth(_strPoziom);
			
			_widPodloze = _metBold.stringWidth(_strPodloze);
		}
		
		// Wypisujemy nagłówek i stałe opisy wartości
		g.setFont(_fBold);
		
		g.drawString(name, xn, 17);

		// Rows sit 14 pixels apart, from baseline 37 to 107, and each value starts 4 pixels past
		// its label's bold width.
		g.drawString(_strCzas, 20, 37);
		g.drawString(_strZbior, 20, 51);
		g.drawString(_strPunkty, 20, 65);
		g.drawString(_strRozmiar, 20, 79);

		g.drawString(_strPodloze, 20, 107);
		
		PlayerStatus ps = PlayerStatus.getInstance();
		
		// Without a player status, only the name and the labels are drawn.
		if(ps == null)
			return;
		
		int lvl = tab.getPlayerLevel(_id);
		
		// The previous color is restored afterwards, so later text is not red. Both branches
		// switch to the normal font for the level value.
		if(ps.getLevel() < lvl) // Jezeli przedmiot jest niedostepny - wez czerwony kolor
		{
			Color c = g.getColor();
			g.setColor(Color.RED);
			
			g.drawString(_strPoziom, 20, 93);
			
			g.setFont(_fNorm);
			g.drawString("" + lvl, 20 + _widPoziom + 4, 93);
			
			g.setColor(c);
		}
		else
		{
			g.drawString(_strPoziom, 20, 93);
			
			g.setFont(_fNorm);
			g.drawString("" + lvl, 20 + _widPoziom + 4, 93);
		}
		
		boolean isp = tab.isPlainItem(_id);
		boolean isf = tab.isForestItem(_id);
		
		g.setFont(_fNorm);
		
		if(tab.getFields(_id) > 0)
		{
			// Czas
        	long time = tab.getTime(_id);
        	// The cast drops the fraction: a time of 601 with a multiplier of 0.75 gives 450, not
        	// 450.75.
        	long time2 = (long)(time * ps.getProdBonusMul());

        	// Jeżeli czas jest zredukowany przez bonus to pokaż kolorem skrócony czas
        	if(ps.isBonusForId(_id))
        	{
        		Color c = g.getColor();
        		g.setColor(Color.GREEN.darker().darker());
        		
        		g.drawString(Util.toTimeString(time2), 20 + _widCzas + 4, 37);
        		
        		g.setColor(c);
        	}
        	else if((isp && ps.isPlainBonusActive()) || (isf && ps.isForestBonusActive()))
        	{
        		g.drawString(Util.toTimeString(time) + " (" + Util.toTimeString(time2) + ")", 20 + _widCzas + 4, 37);
        	}
        	else
        	{
        		g.drawString(Util.toTimeString(time), 20 + _widCzas + 4, 37);
        	}
			
			g.drawString("" + tab.getCrop(_id), 20 + _widZbior + 4, 51);
			g.drawString("" + tab.getExp(_id), 20 + _widPunkty + 4, 65);
			g.drawString("" + tab.getFields(_id), 20 + _widRozmiar + 4, 79);
			
			g.drawString("" + lvl, 20 + _widPoziom + 4, 93);
			
			// Rodzaj terenu
			if(isp && isf)
				g.drawString(_strPDowolne, 20 + _widPodloze + 4, 107);
			else if(isp)
				g.drawString(_strPRownina, 20 + _widPodloze + 4, 107);
			else if(isf)
				g.drawString(_strPLas, 20 + _widPodloze + 4, 107);
		}
		else	// Wypisz ze przedmiot nie daje plonow
		{
			g.drawString(_strBrakDanych, 20 + _widCzas + 4, 37);
			g.drawString(_strBrakDanych, 20 + _widZbior + 4, 51);
			g.drawString("" + tab.getExp(_id), 20 + _widPunkty + 4, 65);
			g.drawString(_strBrakDanych, 20 + _widRozmiar + 4, 79);
			g.drawString(_strBrakDanych, 20 + _widPodloze + 4, 107);
		}
	}
}
