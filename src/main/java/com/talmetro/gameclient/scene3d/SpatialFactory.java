package com.talmetro.gameclient.scene3d;

import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.ArrayList;

public class SpatialFactory {

	/** The Constant PARAM_TYPE that hold special type of spatial Use in Spatial.getUserData() . */
	public final static String PARAM_TYPE = "Models3D";
	private final String _name;
	private final ArrayList<Spatial> _list;
	private final Node _source;
	private final boolean _byName;
	private final RenderQueue.ShadowMode _shadow;
	private final int _type;
	/**
	 * Instantiates a new spatial factory and shadow type as {@link RenderQueue.ShadowMode#Receive} .
	 * 
	 * @param name of the generating model
	 * @param type the type of this model
	 * @param source the source node
	 * @param byName the flag - when <t>true</t> get model by name from source
	 */
	public SpatialFactory(String name, int type, Node source, boolean byName) {
		this(name, type, source, byName, RenderQueue.ShadowMode.Receive);
	}

	/**
	 * Instantiates a new spatial factory.
	 * 
	 * @param name of the generating model
	 * @param type the type of this model
	 * @param source the source node
	 * @param byName the flag - when <t>true</t> get model by name from source
	 * @param shadow the shadow mode
	 */
	public SpatialFactory(String name, int type, Node source, boolean byName, RenderQueue.ShadowMode shadow) {
		_name = name;
		_source = source;
		_byName = byName;
		_list = new ArrayList<Spatial>();
		_shadow = shadow;
		_type = type;
	}

	/** @return name of the generating model */
	public String getName() {
		return _name;
	}

	/** @return type of the generating model */
	public int getType() {
		return _type;
	}

	/** Recycle spatial. */
	public void recycle(Spatial spatial) {
		_list.add(spatial);
	}

	/** Gets a recycled instance or creates a new one. */
	public Spatial getSpatial() {
		// Hands out the most recently recycled spatial first; it comes back with whatever state it
		// had when recycled.
		int size = _list.size();
		if (size > 0) {
			return _list.remove(size - 1);
		}
		return createNew();
	}

	private Spatial createNew() {
		Spatial result = null;
		// Returns null when there is no source or when the named child is missing, so callers must
		// handle null.
		if (_source == null)
			return null;
		if (_byName) {
			result = _source.getChild(_name);
			if (result != null)
				result = result.clone();
		} else {
			result = _source.clone();
		}
		if (result == null)
			return null;
		if (result instanceof Node) {
			String keepNode = (String) result.getUserData(AssetFactory.PARAM_KEEP_NODE);
			// Without keep-node user data, a wrapper node is replaced by its first child and
			// emptied, so any further children are dropped.
			if ((keepNode == null) && (((Node) result).getChildren().size() > 0)) {
				if (((Node) result).getChild(0) != null) {
					Node node = (Node) result;
					result = ((Node) result).getChild(0);
					node.detachAllChildren();
				}
			}
		}
		// Applied after unwrapping so the settings land on the spatial actually returned.
		result.setCullHint(Spatial.CullHint.Inherit);
		result.setName(_name);
		result.setShadowMode(_shadow);
		// The type is stored under PARAM_TYPE so it can be read back with getUserData.
		result.setUserData(PARAM_TYPE, _type);
		return result;
	}
}
