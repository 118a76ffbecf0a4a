/*
 * Holds per-index layout data for a grid: raw sizes, sizes scaled for the screen, and visibility
 * flags, each kept in separate vertical and horizontal lists. Setters append to the end of these
 * lists, so a caller resets a list before loading it again. Sizes, sums and visibility are read
 * from the horizontal lists when the parent's form manager reports screen type 1, and from the
 * vertical lists otherwise, so parent must be set before those calls. After destroy every list is
 * null, and any later call that touches a list throws.
 */
package com.valreza.corelib.control.grid;

import com.valreza.corelib.control.CtlGrid;
import com.valreza.corelib.util.Util;

import java.util.ArrayList;

public abstract class InfoLayout
{
	/**
	 * Consulted only through m_oFormMgr.getScreenType() to choose between horizontal and vertical
	 * lists.
	 */
	CtlGrid parent;

	protected final int TYPE_VSIZE=0;
	protected final int TYPE_HSIZE=1;
	protected final int TYPE_VVISIBLE=2;
	protected final int TYPE_HVISIBLE=3;

	protected final int MODE_NONE=0;
	protected final int MODE_FIRST=1;
	protected final int MODE_SECOND=2;

	int screenMode=MODE_NONE;

	/**
	 * vSizes holds scaled sizes; realVSizes holds the same entries as given, at the same indices.
	 */
	ArrayList<Integer> vSizes=new ArrayList<Integer>();
	ArrayList<Integer> hSizes=new ArrayList<Integer>();
	ArrayList<Integer> realVSizes=new ArrayList<Integer>();
	ArrayList<Integer> realHSizes=new ArrayList<Integer>();
	ArrayList<Integer> vVisible=new ArrayList<Integer>();
	ArrayList<Integer> hVisible=new ArrayList<Integer>();
	ArrayList<GridColumn> columns=new ArrayList<GridColumn>();

	public InfoLayout()
	{	
	}

	public abstract void setXMLAttribute(String tag, String value);
	
	public void setParent( CtlGrid parent )
	{
		this.parent=parent;		
	}
	public CtlGrid getParent()
	{
		return parent;		
	}

	public void destroy()
	{
		parent=null;

		vSizes.clear(); vSizes=null;
		hSizes.clear(); hSizes=null;
		realVSizes.clear(); realVSizes=null;
		realHSizes.clear(); realHSizes=null;
		vVisible.clear(); vVisible=null;
		hVisible.clear(); hVisible=null;
		columns.clear(); columns=null;
	}	

	public void setVectorData(int type, String[] value, int screenMode)
	{
		int upto = 0;
		// A null array leaves every list unchanged.
		if( value==null ) return;



		for(int i=0,p=value.length;i<p;i++)
		{

			// The trimmed text is written back into the caller's array; a non-numeric entry throws
			// NumberFormatException after earlier entries have already been appended.
			value[i] = value[i].trim();
			int n = Integer.parseInt( value[i] );
			if( type==TYPE_VSIZE )		{
				realVSizes.add( n );
				upto += n;
				// Each scaled size is the difference of scaled running offsets, so the sizes
				// telescope: for 10,10 they are calcResize(10)-calcResize(0) and
				// calcResize(20)-calcResize(10), which sum exactly to
				// calcResize(20)-calcResize(0).
				n = Util.calcResize(upto, screenMode, TYPE_VSIZE) -  Util.calcResize(upto-n, screenMode, TYPE_VSIZE);
				vSizes.add( n );
			}
			else if( type==TYPE_HSIZE )	{
				realHSizes.add( n );
				upto += n;
				n = Util.calcResize(upto, screenMode, TYPE_HSIZE) -  Util.calcResize(upto-n, screenMode, TYPE_HSIZE);
				hSizes.add( n );
			}
			else if( type==TYPE_VVISIBLE )	vVisible.add( n );
			else if( type==TYPE_HVISIBLE )	hVisible.add( n );

		}

	}


	/**
	 * Same accumulation as the String overload, minus trimming and parsing; visibility entries are
	 * stored unscaled, and an unknown type appends nothing.
	 */
	public void setVectorData(int type, Integer[] value, int screenMode)
	{
		if( value==null ) return;
			int upto = 0;
			int newsize = 0;

            for(int n : value)
            {

                if( type==TYPE_VSIZE )		{
                    realVSizes.add( n );
                    upto += n;
                    newsize = Util.calcResize(upto, screenMode, TYPE_VSIZE) -  Util.calcResize(upto-n, screenMode, TYPE_VSIZE);
                    vSizes.add( newsize );
                }
                else if( type==TYPE_HSIZE )	{
                    realHSizes.add( n );
                    upto += n;
                    newsize = Util.calcResize(upto, screenMode, TYPE_HSIZE) -  Util.calcResize(upto-n, screenMode, TYPE_HSIZE);
                    hSizes.add( newsize );
                }

                else if( type==TYPE_VVISIBLE )	vVisible.add( n );
                else if( type==TYPE_HVISIBLE )	hVisible.add( n );
            }
	}

	/**
	 * Walks from the last character backward, XOR-ing characters alternately with 0x24 and 0x46,
	 * so which mask a character gets depends on its distance from the end.
	 */
	public static String xorDecode(Object obj)
	{
		String s_obj =(String)obj;
		char ch[] = new char[s_obj.length()];
		for (int i=s_obj.length()-1 ; i>=0; i-- )
		{
			ch[i] = (char)( s_obj.charAt(i) ^ 0x24 );
			if (--i < 0) break;
			ch[i] = (char)( s_obj.charAt(i) ^ 0x46 );
		}
		return new String(ch);

	}

	/**
	 * Unlike setVectorData, each value is scaled on its own rather than through running offsets.
	 * Screen modes 1 and 2 map to calcResize modes 0 and 1, and any other mode stores the raw
	 * value.
	 */
	public void updateVectorData(int type, String[] value, int screenMode)
	{
		if( value==null ) return;

		for (int i =0; i<value.length ; i++)
		{
			value[i] = value[i].trim();
			int n = 0;
			// x keeps the unscaled value for the real-size lists.
			int x = Integer.parseInt(value[i]); 
			if(screenMode == 1)	       n += Util.calcResize(value[i], 0, 0);
			else if(screenMode == 2)       n += Util.calcResize(value[i], 1 , 0);
			else                           n = Integer.parseInt(value[i]);  

			if( type==TYPE_VSIZE )
			{
				vSizes.add( n );
				realVSizes.add( x);
			}
			else if( type==TYPE_HSIZE ) 
			{
				hSizes.add( n );
				realHSizes.add(x);
			} 
			else if( type==TYPE_VVISIBLE )	vVisible.add( n );
			else if( type==TYPE_HVISIBLE )	hVisible.add( n );
		}
	}

	/**
	 * An index beyond the list is ignored and the list is not grown.
	 */
	public void updateVisible(int index, int visible)
	{
		if( parent.m_oFormMgr.getScreenType()==1 )
		{
			if( index < hVisible.size() ) hVisible.set( index, visible);
		}
		else
		{
			if( index < vVisible.size() ) vVisible.set( index, visible);
		}
	}
	
	public void updateVisible(int index, String visible)
	{
		updateVisible( index, Integer.parseInt(visible) );
	}

	public void setScreenMode( int mode )
	{
		this.screenMode = mode;
	}
	
	public void setVSize(int screenmode, String[] value)
	{
		setVectorData(TYPE_VSIZE, value, screenmode);
	}

	public void setVSize(int screenmode, Integer[] value)
	{
		setVectorData(TYPE_VSIZE, value, screenmode);
	}

	/**
	 * Clears both the scaled list and realVSizes.
	 */
	public void resetVSize()
	{
		vSizes.clear();
		realVSizes.clear();
	}

	public int getVSizeLen()
	{
		return vSizes.size();
	}

	public int getVSize(int index)
	{
		// An index past the end yields 0, while a negative index throws.
		if( index < getVSizeLen() ) return vSizes.get( index );
		else return 0;
	}
	public int getRealVSize(int index)
	{
		if( index < realVSizes.size() ) return realVSizes.get( index );
		else return 0;
	}

	public void setHSize(int screenmode, String[] value)
	{
		setVectorData(TYPE_HSIZE, value, screenmode);
	}

	public void setHSize(int screenmode, Integer[] value)
	{
		setVectorData(TYPE_HSIZE, value, screenmode);
	}

	public void resetHSize()
	{
		hSizes.clear();
		realHSizes.clear();
	}

	public int getHSizeLen()
	{
		return hSizes.size();
	}

	public int getHSize(int index)
	{
		if( index < getHSizeLen() ) return hSizes.get( index );
		else return 0;
	}

	public int getRealHSize(int index)
	{
		if( index < realHSizes.size() ) return realHSizes.get( index );
		else return 0;
	}

	public int getSize(int index)
	{
		if( parent.m_oFormMgr.getScreenType()==1 )
			return getHSize( index );
		else
			return getVSize( index );
	}

	public int getRealSize(int index)
	{
		if( parent.m_oFormMgr.getScreenType()==1 )
			return getRealHSize( index );
		else
			return getRealVSize( index );
	}

	public void setVisible(String[] value)
	{
		if( parent.m_oFormMgr.getScreenType() == 1 )
			setVisible(TYPE_HVISIBLE, value);
		else
			setVisible(TYPE_VVISIBLE, value);
	}

	public void setHVis(String[] value)
	{
		setVisible(TYPE_HVISIBLE, value);
	}

	public void setHVis(Integer[] value)
	{
		setVisible(TYPE_HVISIBLE, value);
	}

	public void setVVis(String[] value)
	{
		setVisible(TYPE_VVISIBLE, value);
	}

	public void setVVis(Integer[] value)
	{
		setVisible(TYPE_VVISIBLE, value);
	}

	public void setVisible(int type, String[] value)
	{
		setVectorData(type, value, parent.m_oFormMgr.getScreenType());
	}

	public void setVisible(int type, Integer[] value)
	{
		setVectorData(type, value, parent.m_oFormMgr.getScreenType());
	}
	
	public void setVisible(int type, String value)
	{
		setVisible(type, Integer.valueOf(value).intValue());
	}

	public void setVisible(int index, int visible)
	{
		updateVisible(index, visible);
	}

	public void resetVisible()
	{
		if( parent.m_oFormMgr.getScreenType()==1 )
			hVisible.clear();
		else
			vVisible.clear();
	}

	public int getVisibleLen()
	{
		if( parent.m_oFormMgr.getScreenType()==1 )
			return hVisible.size();
		else
			return vVisible.size();
	}


	public int getVisible(int index)
	{
		if( parent.m_oFormMgr.getScreenType() == 1 )
		{
			if( index < getVisibleLen() ) return hVisible.get( index );
			else return 0;
		}
		else
		{
			if( index < getVisibleLen() ) return vVisible.get( index );
			else return 0;
		}
	}

	/**
	 * Only to is clamped to the list size; from is used as given.
	 */
	public int getSumSize(int from, int to)
	{
		int sum=0;

		if( parent.m_oFormMgr.getScreenType()==1 )
		{
			if( to > hSizes.size() ) to=hSizes.size();
		}
		else
		{
			if( to > vSizes.size() ) to=vSizes.size();
		}

		for(int i=from;i<to;i++)
		{
			sum += parent.m_oFormMgr.getScreenType()==1 ? hSizes.get( i ) : vSizes.get( i );
		}

		return sum;
	}

	public int getSumSize(int to)
	{
		int sum=0;

		// to is not clamped, so a value above the list size throws IndexOutOfBoundsException.
		for(int i=0;i<to;i++)
		{
			sum += parent.m_oFormMgr.getScreenType()==1 ? hSizes.get( i ) : vSizes.get( i );
		}

		return sum;
	}

	public int getSumSize()
	{
		if( parent.m_oFormMgr.getScreenType()==1 )
			return getSumSize( hSizes.size() );
		else
			return getSumSize( vSizes.size() );
	}

	/**
	 * Neither bound is clamped, so both must lie within the real-size list.
	 */
	public int getRealSumSize(int from, int to)
	{
		int sum=0;

		for(int i=from;i<to;i++)
		{
			sum += parent.m_oFormMgr.getScreenType()==1 ? realHSizes.get( i ) : realVSizes.get( i );
		}

		return sum;
	}

	public int getRealSumSize(int to)
	{
		int sum=0;

		for(int i=0;i<to;i++)
		{
			sum += parent.m_oFormMgr.getScreenType()==1 ? realHSizes.get( i ) : realVSizes.get( i );
		}

		return sum;
	}

	public int getRealSumSize()
	{
		if( parent.m_oFormMgr.getScreenType()==1 )
			return getRealSumSize( hSizes.size() );
		else
			return getRealSumSize( vSizes.size() );
	}

	/**
	 * Returns the argument cast to String; a non-String argument throws ClassCastException.
	 */
	public static String decodeString(Object s) {
		return (String) s;
	}
}
