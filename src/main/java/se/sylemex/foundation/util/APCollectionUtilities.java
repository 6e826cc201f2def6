/*
 * Static helpers for collections and lists that treat a null collection as empty. They also
 * extract a single element, merge without duplicates, access the first and last elements, and
 * replace an equal element in place. Equality here comes from the collection's own contains and
 * indexOf.
 */
package se.sylemex.foundation.util;

import java.util.Collection;
import java.util.List;

public class APCollectionUtilities
{
	/**
	 * Returned by replace when the list is null, empty or has no equal element, the same value
	 * indexOf returns for a miss.
	 */
	public static final int NULL_INDEX = -1;
	
	// Private Constructors ===========================================================================================
	private APCollectionUtilities()
	{}
	
	// Public Static Methods ==========================================================================================
	public static boolean hasContent(final Collection<?> collection)
	{
		return collection != null && !collection.isEmpty();
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static boolean hasMultipleObjects(final Collection<?> collection)
	{
		return collection != null && collection.size() > 1;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static int getNullSafeCount(final Collection<?> collection)
	{
		return collection != null ? collection.size() : 0;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static boolean isIndexInBounds(final Collection<?> collection, final int index)
	{
		if (index < 0)
		{
			return false;
		}
		
		if (!hasContent(collection))
		{
			return false;
		}
		
		if (index >= collection.size())
		{
			return false;
		}
		
		return true;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static <T> T getOnlyObject(final Collection<T> collection)
	{
		// Throws for null or empty and for more than one element, so a successful return means
		// exactly one.
		if (!hasContent(collection))
		{
			throw new IllegalArgumentException("collection has no content!");
		}
		
		if (hasMultipleObjects(collection))
		{
			throw new IllegalArgumentException("collection has multiple objects!");
		}
		
		return collection.iterator().next();
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	public static <T> void addUniqueObjects(final Collection<T> target, final Collection<T> source)
	{
		if (target == null || source == null)
		{
			return;
		}
		
		for (final T object : source)
		{
			// contains uses the target's equality rules, so duplicates inside source are skipped
			// too, because earlier copies are already in target.
			if (target.contains(object))
			{
				continue;
			}
			
			target.add(object);
		}
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static <T> T getFirstObject(final List<T> list)
	{
		// Returns null both for an empty list and for a null first element.
		if (!hasContent(list))
		{
			return null;
		}
		
		return list.get(0);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static <T> T getLastObject(final List<T> list)
	{
		if (!hasContent(list))
		{
			return null;
		}
		
		return list.get(list.size()-1);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static <T> int replace(final List<T> list, final T object)
	{
		if (!hasContent(list))
		{
			return NULL_INDEX;
		}
		
		// indexOf finds the first element equal to object, and that slot then receives the passed
		// instance, so an equal but distinct element is swapped out; later matches stay.
		final int index = list.indexOf(object);
		if (index == NULL_INDEX)
		{
			return NULL_INDEX;
		}
		else
		{
			list.set(index, object);
			
			return index;
		}
	}
}
