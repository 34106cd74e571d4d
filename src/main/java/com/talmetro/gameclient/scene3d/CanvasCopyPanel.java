/*
 * Swing panel that shows frames from a jME scene as images. As a SceneProcessor it gets the
 * renderer in initialize and, in postFrame, can read the output frame into one of two alternating
 * images. takeScreenshot instead posts a message to Scene3D and waits for the scene thread.
 * paintComponent draws whichever image was last published, and every swap is guarded by the
 * panel's monitor.
 */
package com.talmetro.gameclient.scene3d;

import com.jme3.post.SceneProcessor;
import com.jme3.profile.AppProfiler;
import com.jme3.renderer.Camera;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.Renderer;
import com.jme3.renderer.ViewPort;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.texture.FrameBuffer;
import com.jme3.texture.Image;
import com.jme3.util.BufferUtils;
import com.jme3.util.Screenshots;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;
import java.util.logging.Logger;

import javax.swing.JLayeredPane;

/**
 * Panel do wyswietlania obrazu z JMonkeyEngine3
 * 
 */
public class CanvasCopyPanel extends JLayeredPane implements SceneProcessor
{
    private static Logger _log = Logger.getLogger(CanvasCopyPanel.class
	    .getName());
    private BufferedImage _sshot = null;
    private boolean _capture = false;
    private Renderer _renderer;
    private RenderManager _rm;
    /**
     * Sized once for w*h pixels at 4 bytes each (BGRA8), so reads assume the panel keeps its
     * construction size.
     */
    private ByteBuffer _outBuf;
    private Semaphore _ssSem = new Semaphore(0);
    public Camera _cam;
    private long _threadId;
    /**
     * Double buffer: a new frame is written into the image not currently shown, while the other
     * one is painted.
     */
    private BufferedImage _buff1, _buff2;

    public CanvasCopyPanel(int w, int h)
    {
	super();
	_outBuf = BufferUtils.createByteBuffer(w * h * 4);
	setSize(w, h);
	setPreferredSize(new Dimension(w, h));
	_buff1 = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
	_buff2 = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
    }

    /**
     * Returns the image that is not _sshot; if the first image is missing, both are recreated at
     * the panel's current size.
     */
    private BufferedImage getFree()
    {
	synchronized (this)
	{
	    if (_buff1 == null)
	    {
		_buff1 = new BufferedImage(getWidth(), getHeight(),
			BufferedImage.TYPE_4BYTE_ABGR);
		_buff2 = new BufferedImage(getWidth(), getHeight(),
			BufferedImage.TYPE_4BYTE_ABGR);
	    }
	    if (_sshot == _buff1)
		return _buff2;
	    else
		return _buff1;
	}
    }

    private void setScreenShot(BufferedImage ss)
    {
	synchronized (this)
	{
	    _sshot = ss;
	}
    }

    @Override
    protected void paintComponent(Graphics g)
    {
	super.paintComponent(g);
	synchronized (this)
	{
	    if (_sshot != null)
		g.drawImage(_sshot, 0, 0, null);
	}
    }

    public BufferedImage takeScreenshot()
    {
	BufferedImage bi = getFree();
	SceneMsgScreenSh sms = new SceneMsgScreenSh(bi);
	Scene3D sc = Scene3D.getInstance();
	if (sc == null)
	    return null;
	sc.putMessage(sms);
	try
	{
	    // Blocks until the scene side releases the message after filling bi; an interrupt returns
	    // null and leaves the shown image unchanged.
	    sms.acquire();
	}
	catch (InterruptedException e)
	{
	    return null;
	}
	setScreenShot(bi);
	return bi;
    }

    @Override
    public void cleanup()
    {
    }

    @Override
    public void initialize(RenderManager rm, ViewPort vp)
    {
	_threadId = Thread.currentThread().getId();
	_renderer = rm.getRenderer();
	_rm = rm;
    }

    /**
     * True once initialize has stored the renderer.
     */
    @Override
    public boolean isInitialized()
    {
	return _renderer != null;
    }

    @Override
    public void postFrame(FrameBuffer out)
    {
	if (_capture)
	{
	    BufferedImage bi = getFree();

	    Camera curCamera = _rm.getCurrentCamera();
	    // Camera viewport fractions are turned into pixels, e.g. left 0.25 and right 1 on an
	    // 800-wide camera give x 200 and width 600.
	    int viewX = (int) (curCamera.getViewPortLeft() * curCamera
		    .getWidth());
	    int viewY = (int) (curCamera.getViewPortBottom() * curCamera
		    .getHeight());
	    int viewWidth = (int) ((curCamera.getViewPortRight() - curCamera
		    .getViewPortLeft()) * curCamera.getWidth());
	    int viewHeight = (int) ((curCamera.getViewPortTop() - curCamera
		    .getViewPortBottom()) * curCamera.getHeight());
	    // The read uses the full panel size; the camera viewport is restored afterwards so later
	    // rendering does not keep the panel-sized one.
	    _renderer.setViewPort(0, 0, getWidth(), getHeight());
	    _renderer.readFrameBufferWithFormat(out, _outBuf, Image.Format.BGRA8);
	    // przywracamy viewport z kamery
	    _renderer.setViewPort(viewX, viewY, viewWidth, viewHeight);

	    Screenshots.convertScreenShot(_outBuf, bi);
	    setScreenShot(bi);
	    _capture = false;
	}
    }

    @Override
    public void postQueue(RenderQueue rq)
    {
    }

    @Override
    public void preFrame(float tpf)
    {
    }

    @Override
    public void reshape(ViewPort vp, int w, int h)
    {
    }

    @Override
    public void setProfiler(AppProfiler profiler)
    {
    }

}
