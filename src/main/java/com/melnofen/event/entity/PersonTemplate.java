package com.melnofen.event.entity;

import java.util.BitSet;

public class PersonTemplate extends Person
{
	/**
	 * Sized for the field type codes 0 to 38, the same index space as the Person field mask.
	 */
	private BitSet _bUseLike = new BitSet(MAXFIELD_SIZE);
	static final long serialVersionUID = -5769557532998733306L;

	public PersonTemplate()
	{
	}

	public void setLikeUsage(int fieldType)
	{
		_bUseLike.set(fieldType);
	}

	public BitSet getLikeUsage()
	{
		return _bUseLike;
	}

	public void toggleLikeUsage(boolean bToggle)
	{
		if (bToggle)
		{
			// Sets the field type codes 0 to 38 only, not the whole allocated capacity of the BitSet.
			for (int cnt = 0; cnt < 39; cnt++)
				_bUseLike.set(cnt);

		}
		else
		{
			// andNot with itself clears every bit.
			_bUseLike.andNot(_bUseLike);
		}
	}
}
