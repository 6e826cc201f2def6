/*
 * Static helpers for object arrays: bounds and length checks, lookups by identity, and reordering
 * in place or by copying. Methods that only inspect an array accept null and answer as if it were
 * empty. prepend, reverse and the identity lookups reject null with IllegalArgumentException.
 */
package se.sylemex.foundation.util;

import java.util.Arrays;

public class APArrayUtilities
{
	/**
	 * Returned by getShallowIndex when no element is the same instance.
	 */
	public static final int NULL_INDEX = -1;
	
	// Private Constructors ===========================================================================================
	private APArrayUtilities()
	{}
	
	// Public Static Methods ==========================================================================================
	public static boolean isIndexInBounds(final Object[] objects, final int index)
	{
		if (index < 0)
		{
			return false;
		}
		
		// Covers both null and empty arrays, so index 0 of a zero-length array is out of bounds.
		if (!hasContent(objects))
		{
			return false;
		}
		
		if (index >= objects.length)
		{
			return false;
		}
		
		return true;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static int nullSafeLength(final Object[] objects)
	{
		return objects == null ? 0 : objects.length;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static <T> T safeSubscript(final T[] objects, final int index)
	{
		// A null return can mean either out of bounds or a null element stored at that index.
		if (isIndexInBounds(objects, index))
		{
			return objects[index];
		}
		else
		{
			return null;
		}
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static boolean isSingleTyped(final Object[] objects)
	{
		Class<?> objectClass = null;
		
		if (objects != null)
		{
			for (final Object object : objects)
			{
				// The first element fixes the expected class and later ones must match it exactly,
				// so a subclass instance counts as a different type; null and empty arrays count
				// as single-typed.
				if (objectClass == null)
				{
					objectClass = object.getClass();
				}
				else if (!object.getClass().equals(objectClass))
				{
					return false;
				}
			}
		}
		
		return true;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static <T> T[] prepend(final T[] objects, final T object)
	{
		if (objects == null)
		{
			throw new IllegalArgumentException("objects cannot be null!");
		}
		
		// copyOf keeps the runtime component type, so the result has the input's array type and
		// one more slot.
		final T[] output = Arrays.copyOf(objects, objects.length+1);
		
		output[0] = object;
		
		// Shifts every original element right by one, e.g. [a, b] with x becomes [x, a, b].
		for (int i = 0; i < objects.length; i++)
		{
			output[i+1] = objects[i];
		}
		
		return output;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static void reverse(final Object[] objects)
	{
		if (objects == null)
		{
			throw new IllegalArgumentException("objects cannot be null!");
		}
		
		if (!hasMultipleObjects(objects))
		{
			return;
		}
		
		// Only the first half swaps with its mirror; for length 5, halfCount is 2, swapping 0 with
		// 4 and 1 with 3 while the middle stays.
		final int halfCount = objects.length / 2;
		
		final int lastIndex = objects.length-1;
		
		for (int i = 0; i < halfCount; i++)
		{
			final Object temp = objects[i];
			
			objects[i] = objects[lastIndex-i];
			
			objects[lastIndex-i] = temp;
		}
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static boolean containsShallow(final Object[] objects, final Object object)
	{
		if (objects == null)
		{
			throw new IllegalArgumentException("objects cannot be null!");
		}
		
		for (final Object object_ : objects)
		{
			// Identity comparison, not equals, so an equal but distinct instance is not found; a
			// null object matches a null element.
			if (object_ == object)
			{
				return true;
			}
		}
		
		return false;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static int getShallowIndex(final Object[] objects, final Object object)
	{
		if (objects == null)
		{
			throw new IllegalArgumentException("objects cannot be null!");
		}
		
		for (int i = 0; i < objects.length; i++)
		{
			if (objects[i] == object)
			{
				return i;
			}
		}
		
		return NULL_INDEX;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static boolean hasContent(final Object[] objects)
	{
		return objects != null && objects.length > 0;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static boolean hasMultipleObjects(final Object[] objects)
	{
		return objects != null && objects.length > 1;	
	}
}
