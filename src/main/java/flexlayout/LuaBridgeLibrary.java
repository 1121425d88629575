/*
 * Exposes layout-editing operations to Lua through one entry point: execute takes an operation
 * name and an argument array, and dispatchCall checks argument count and types before calling the
 * matching FlexLayoutCallbacks method. Calls made off the Android main thread are wrapped in a
 * DispatchTask, posted to the main looper inside a BlockingTask, and the caller waits for them, so
 * the callbacks run on the UI thread in both paths. DispatchTask passes its return value back
 * through the shared result field, which execute reads after the wait ends. Operation names, the
 * namespace and error texts are all produced at runtime by StringDecoder from key-source values.
 */
package flexlayout;

import android.os.Handler;
import android.os.Looper;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

/**
 * Overrides getNameSpace and execute from JSLibrary; dispatchCall and DispatchTask are private
 * helpers behind execute.
 */
public class LuaBridgeLibrary extends JSLibrary {

	
	/**
	 * Assigned once in the static block below, so it is fixed for the life of the class.
	 */
	public static final String NAMESPACE_KEY;
	static {
		// Each character is a key-source value XORed with a fixed mask, passed to
		// StringDecoder.decodePair along with an empty first argument.
		NAMESPACE_KEY = StringDecoder.decodePair("", (char)(PrimaryKeySource.value() ^ 0xcfc29dc8), (char)(PrimaryKeySource.value() ^ 0xcfc29de1));
	}

	/**
	 * These constants are decoded the same way during class initialization, so an exception from
	 * StringDecoder or a key source surfaces when the class is first loaded rather than when an
	 * operation is called.
	 */
	private static final String opKey2 = StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8ceebb), (char)(TertiaryKeySource.value() ^ 0x3d043adc));
	private static final String KEY_3 = StringDecoder.decodeTriple("", (char)(PrimaryKeySource.value() ^ 0xcfc29dc8), (char)(PrimaryKeySource.value() ^ 0xcfc29d9d), (char)(SecondaryKeySource.value() ^ 0xed8cee0f));
	private static final String opKey4 = StringDecoder.decodeTriple("", (char)(PrimaryKeySource.value() ^ 0xcfc29d1d), (char)(SecondaryKeySource.value() ^ 0xed8cee58), (char)(SecondaryKeySource.value() ^ 0xed8cee0e));
	private static final String opKey5 = StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8cee00), (char)(PrimaryKeySource.value() ^ 0xcfc29de6));
	private static final String opKey6 = StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8ceeea), (char)(PrimaryKeySource.value() ^ 0xcfc29de7));
	private static final String opKey7 = StringDecoder.decodeTriple("", (char)(PrimaryKeySource.value() ^ 0xcfc29d22), (char)(SecondaryKeySource.value() ^ 0xed8cee1b), (char)(QuaternaryKeySource.value() ^ 0x15966c61));
	private static final String opKey12 = StringDecoder.decodeTriple("", (char)(PrimaryKeySource.value() ^ 0xcfc29db7), (char)(SecondaryKeySource.value() ^ 0xed8cee78), (char)(PrimaryKeySource.value() ^ 0xcfc29de6));
	private static final String opKey13 = StringDecoder.decodeTriple("", (char)(PrimaryKeySource.value() ^ 0xcfc29d29), (char)(SecondaryKeySource.value() ^ 0xed8ceece), (char)(SecondaryKeySource.value() ^ 0xed8cee0a));
	private static final String opKey14 = StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8cee54), (char)(TertiaryKeySource.value() ^ 0x3d043add));
	private static final String opKey11 = StringDecoder.decodeTriple("", (char)(QuaternaryKeySource.value() ^ 0x15966ce7), (char)(PrimaryKeySource.value() ^ 0xcfc29d9c), (char)(QuaternaryKeySource.value() ^ 0x15966c66));
	private static final String opKey8 = StringDecoder.decodePair("", (char)(TertiaryKeySource.value() ^ 0x3d043a60), (char)(QuaternaryKeySource.value() ^ 0x15966c61));
	private static final String opKey9 = StringDecoder.decodeTriple("", (char)(QuaternaryKeySource.value() ^ 0x15966c6c), (char)(SecondaryKeySource.value() ^ 0xed8cee30), (char)(QuaternaryKeySource.value() ^ 0x15966c63));
	private static final String opKey10 = StringDecoder.decodePair("", (char)(TertiaryKeySource.value() ^ 0x3d043a74), (char)(TertiaryKeySource.value() ^ 0x3d043adb));

	
	/**
	 * Written by DispatchTask.run on the main thread and read by execute after the blocking wait,
	 * so the two threads share it.
	 */
	private Object[] result = null;

	@Override
	public String getNameSpace() {
		// Decodes the namespace on every call instead of returning a cached constant.
		return StringDecoder.decodeTriple("", (char)(TertiaryKeySource.value() ^ 0x3d043a9a), (char)(SecondaryKeySource.value() ^ 0xed8cee06), (char)(SecondaryKeySource.value() ^ 0xed8cee0b));
	}
	
	@Override
	public Object[] execute(String method, Object[] aArgs) {
		// Stays null for unknown operations and for every operation that returns nothing.
		Object retObj[] = null;
		
		// On the main thread the call must run directly: posting to the main looper and then
		// blocking would stall the very thread that has to run the task, so the wait would never
		// end.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			retObj = dispatchCall(method, aArgs);
		} else {
			// Run the call on the UI thread and block until it has finished
			BlockingTask task = new BlockingTask(new DispatchTask(method, aArgs));
			// Binding the handler to the main looper is what moves the work onto the UI thread.
			Handler h = new Handler(Looper.getMainLooper());
			h.post(task);
			// Blocks the calling thread until the posted task has run dispatchCall and stored its
			// return value in result.
			task.awaitCompletion();
			
			// The null check keeps retObj null when the dispatched operation returned nothing.
			if (result != null) {
				retObj = result;
			}
		}
        return retObj;
	}
	
	/**
	 * Compares the name against each decoded operation name in turn. Within a branch, too few
	 * arguments or wrong types raise LuaError with code 11001, and optional trailing arguments are
	 * taken only at an exact array length. Lua numbers arrive as Double and are truncated with
	 * intValue, so 2.9 becomes 2. Only the two getter branches return a value; every other path
	 * ends with null.
	 */
	private Object[] dispatchCall(String method, Object[] aArgs) {
		// The branches compare with ==, which tests reference identity, so the interned name
		// matches a decoded name only when both are the same canonical instance. A null method
		// throws NullPointerException here, before any branch runs.
		method = method.intern();
		
		if (method == StringDecoder.decodePair("", (char)(QuaternaryKeySource.value() ^ 0x15966c69), (char)(QuaternaryKeySource.value() ^ 0x15966c67))){
			// Rejecting null and short arrays first means the indexing below cannot go out of
			// bounds.
			if (aArgs == null || aArgs.length < 2) {
				throw new LuaError(StringDecoder.decodePair("", (char)(TertiaryKeySource.value() ^ 0x3d043a9d), (char)(QuaternaryKeySource.value() ^ 0x15966c60)), 11001);
			}
			
			if ( !((aArgs[0] instanceof FlexLayoutCallbacks) && (aArgs[1] instanceof LuaTable))) {
				throw new LuaError(StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8ceed7), (char)(SecondaryKeySource.value() ^ 0xed8cee0a)), 11001);
			}
			
			Object flexLayoutProps = null;
			
			// Properties are taken only when exactly three arguments are passed; with four or more
			// they stay null.
			if (aArgs.length == 3) {
				flexLayoutProps = aArgs[2];
			}
						
			((FlexLayoutCallbacks)aArgs[0]).setItems((LuaTable)aArgs[1], flexLayoutProps);		
		} 
		else if(method == StringDecoder.decodePair("", (char)(PrimaryKeySource.value() ^ 0xcfc29d6b), (char)(TertiaryKeySource.value() ^ 0x3d043ad8))) {
			if (aArgs == null || aArgs.length < 3) {
				throw new LuaError(StringDecoder.decodePair("", (char)(TertiaryKeySource.value() ^ 0x3d043a1d), (char)(TertiaryKeySource.value() ^ 0x3d043ad5)), 11001);
			}
			
			if ( !(aArgs[0] instanceof FlexLayoutCallbacks)) {
				throw new LuaError(StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8cee1f), (char)(SecondaryKeySource.value() ^ 0xed8cee0d)), 11001);
			}
			
			 // Exactly three arguments select the flat form with one index; four or more select
			 // the sectioned form, which needs two numeric positions.
			 if (aArgs.length == 3) {
				if ( !((aArgs[1] instanceof LuaTable) && (aArgs[2] instanceof Double))) {
					throw new LuaError(StringDecoder.decodeTriple("", (char)(QuaternaryKeySource.value() ^ 0x15966c77), (char)(PrimaryKeySource.value() ^ 0xcfc29dbf), (char)(SecondaryKeySource.value() ^ 0xed8cee0d)), 11001);
				}
				
				((FlexLayoutCallbacks)aArgs[0]).setItemsAt((LuaTable)aArgs[1], ((Double)aArgs[2]).intValue());		
			} else {
				// With four arguments, index 3 is checked here and index 4 is never read.
				if ( !(( aArgs[1] instanceof LuaTable) && (aArgs[2] instanceof Double) && (aArgs[3] instanceof Double))) {
					throw new LuaError(StringDecoder.decodeTriple("", (char)(SecondaryKeySource.value() ^ 0xed8cee36), (char)(SecondaryKeySource.value() ^ 0xed8cee8b), (char)(QuaternaryKeySource.value() ^ 0x15966c63)), 11001);
				}
				
				Object flexLayoutProps = null;
				
				// A sixth or later argument is ignored, and the properties stay null as well.
				if (aArgs.length == 5) {
					flexLayoutProps = aArgs[4];
				}
				
				((FlexLayoutCallbacks)aArgs[0]).setItemsInSection((LuaTable)aArgs[1], ((Double)aArgs[2]).intValue(), ((Double)aArgs[3]).intValue(), flexLayoutProps);
			}
		}
		else if(method == StringDecoder.decodeTriple("", (char)(SecondaryKeySource.value() ^ 0xed8ceee7), (char)(QuaternaryKeySource.value() ^ 0x15966cc6), (char)(PrimaryKeySource.value() ^ 0xcfc29de7))) {
			if (aArgs == null || aArgs.length < 2) {
				throw new LuaError(StringDecoder.decodePair("", (char)(PrimaryKeySource.value() ^ 0xcfc29d7b), (char)(TertiaryKeySource.value() ^ 0x3d043ade)), 11001);
			}
			
			// Unlike the other branches, this one negates each check separately, but it accepts
			// the same argument types as the set branch above.
			if ( !(aArgs[0] instanceof FlexLayoutCallbacks) || !(aArgs[1] instanceof LuaTable)) {
				throw new LuaError(StringDecoder.decodeTriple("", (char)(QuaternaryKeySource.value() ^ 0x15966cc7), (char)(QuaternaryKeySource.value() ^ 0x15966c0a), (char)(PrimaryKeySource.value() ^ 0xcfc29de4)), 11001);
			}
						
			Object flexLayoutProps = null;
			
			if (aArgs.length == 3) {
				flexLayoutProps = aArgs[2];
			}
						
			((FlexLayoutCallbacks)aArgs[0]).addItems((LuaTable)aArgs[1], flexLayoutProps);		
		} 
		else if(method == StringDecoder.decodePair("", (char)(TertiaryKeySource.value() ^ 0x3d043a35), (char)(TertiaryKeySource.value() ^ 0x3d043ada))) {
			if (aArgs == null || aArgs.length < 3) {
				throw new LuaError(StringDecoder.decodePair("", (char)(QuaternaryKeySource.value() ^ 0x15966c2b), (char)(TertiaryKeySource.value() ^ 0x3d043adc)), 11001);
			}
			if ( !(aArgs[0] instanceof FlexLayoutCallbacks)) {
				throw new LuaError(StringDecoder.decodePair("", (char)(TertiaryKeySource.value() ^ 0x3d043aae), (char)(TertiaryKeySource.value() ^ 0x3d043adb)), 11001);
			}
			
			// Uses the same split as the set branch: three arguments insert at a single index, and
			// more insert into a section.
			if (aArgs.length == 3) {
				if ( !(( aArgs[1] instanceof LuaTable) && (aArgs[2] instanceof Double))) {
					throw new LuaError(StringDecoder.decodeTriple("", (char)(QuaternaryKeySource.value() ^ 0x15966cfb), (char)(SecondaryKeySource.value() ^ 0xed8cee0c), (char)(TertiaryKeySource.value() ^ 0x3d043ada)), 11001);
				}
				
				((FlexLayoutCallbacks)aArgs[0]).addItemsAt((LuaTable)aArgs[1], ((Double)aArgs[2]).intValue());		
			} else {
				if ( !((aArgs[1] instanceof LuaTable) && (aArgs[2] instanceof Double) && (aArgs[3] instanceof Double))) {
					throw new LuaError(StringDecoder.decodePair("", (char)(TertiaryKeySource.value() ^ 0x3d043a6d), (char)(SecondaryKeySource.value() ^ 0xed8cee0d)), 11001);
				}
				Object flexLayoutProps = null;
				
				// Properties are forwarded only when there are exactly five arguments.
				if (aArgs.length == 5) {
					flexLayoutProps = aArgs[4];
				}
				
				((FlexLayoutCallbacks)aArgs[0]).addItemsInSection((LuaTable)aArgs[1], ((Double)aArgs[2]).intValue(), ((Double)aArgs[3]).intValue(), flexLayoutProps);
			}
		}
		else if(method == StringDecoder.decodePair("", (char)(TertiaryKeySource.value() ^ 0x3d043a85), (char)(PrimaryKeySource.value() ^ 0xcfc29de5))) {
			// Only the receiver is required. When the array has exactly two entries, the second
			// one is forwarded as specs without a type check.
			if (aArgs == null || aArgs.length < 1) {
				throw new LuaError(StringDecoder.decodePair("", (char)(TertiaryKeySource.value() ^ 0x3d043a83), (char)(PrimaryKeySource.value() ^ 0xcfc29de3)), 11001);
			}
			
			if ( !(aArgs[0] instanceof FlexLayoutCallbacks)) {
				throw new LuaError(StringDecoder.decodePair("", (char)(PrimaryKeySource.value() ^ 0xcfc29d13), (char)(TertiaryKeySource.value() ^ 0x3d043adf)), 11001);
			}
			
			Object specs = null;
			
			if (aArgs.length == 2) {
				specs = aArgs[1];
			}
						
			((FlexLayoutCallbacks)aArgs[0]).removeAll(specs);
		}
		else if(method == StringDecoder.decodeTriple("", (char)(SecondaryKeySource.value() ^ 0xed8ceeaf), (char)(TertiaryKeySource.value() ^ 0x3d043a6d), (char)(QuaternaryKeySource.value() ^ 0x15966c67))) {
			if (aArgs == null || aArgs.length < 2) {
				throw new LuaError(StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8cee08), (char)(QuaternaryKeySource.value() ^ 0x15966c64)), 11001);
			}
			
			if ( !(aArgs[0] instanceof FlexLayoutCallbacks)) {
				throw new LuaError(StringDecoder.decodePair("", (char)(PrimaryKeySource.value() ^ 0xcfc29d27), (char)(PrimaryKeySource.value() ^ 0xcfc29de6)), 11001);
			}
			// Two arguments remove a single index; three or more describe a range whose first two
			// bounds must be numbers.
			if (aArgs.length == 2) {
				if ( !((aArgs[1] instanceof Double))) {
					throw new LuaError(StringDecoder.decodeTriple("", (char)(TertiaryKeySource.value() ^ 0x3d043afe), (char)(SecondaryKeySource.value() ^ 0xed8cee56), (char)(SecondaryKeySource.value() ^ 0xed8cee09)), 11001);
				}
				((FlexLayoutCallbacks)aArgs[0]).removeAt(((Double)aArgs[1]).intValue());		
			} else {
				if ( !((aArgs[1] instanceof Double) && (aArgs[2] instanceof Double))) {
					throw new LuaError(StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8ceeb3), (char)(TertiaryKeySource.value() ^ 0x3d043ad9)), 11001);
				}
								
				// Defaults to 1 unless exactly four arguments supply a value at index 3.
				int argumentAt = 1;
				
				// For example, {cb, 0, 4, 2} passes argumentAt 2 and null coords, while {cb, 0, 4,
				// 2, t} keeps argumentAt 1 and passes t as coords, because index 3 is read only at
				// length four.
				if (aArgs.length == 4) {
					if ( !((aArgs[3] instanceof Double))) {
						throw new LuaError(StringDecoder.decodeTriple("", (char)(SecondaryKeySource.value() ^ 0xed8ceeaa), (char)(QuaternaryKeySource.value() ^ 0x15966cc7), (char)(PrimaryKeySource.value() ^ 0xcfc29de2)), 11001);
					}
					argumentAt = ((Double)aArgs[3]).intValue();
				}
				
				Object coords = null;
				
				if (aArgs.length == 5) {
					coords = aArgs[4];
				}
				
				((FlexLayoutCallbacks)aArgs[0]).removeRange(((Double)aArgs[1]).intValue(), ((Double)aArgs[2]).intValue(), argumentAt, coords);
			}
		}
		else if (method == StringDecoder.decodeTriple("", (char)(QuaternaryKeySource.value() ^ 0x15966c66), (char)(QuaternaryKeySource.value() ^ 0x15966c7d), (char)(PrimaryKeySource.value() ^ 0xcfc29de0))){
			if (aArgs == null || aArgs.length < 3) {
				throw new LuaError(StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8cee54), (char)(TertiaryKeySource.value() ^ 0x3d043adc)), 11001);
			}
			
			// The receiver, a table and a numeric position are all mandatory; a fourth argument is
			// optional and forwarded as properties.
			if ( !((aArgs[0] instanceof FlexLayoutCallbacks) && (aArgs[1] instanceof LuaTable) && (aArgs[2] instanceof Double))) {
				throw new LuaError(StringDecoder.decodeTriple("", (char)(PrimaryKeySource.value() ^ 0xcfc29dfc), (char)(TertiaryKeySource.value() ^ 0x3d043a8c), (char)(PrimaryKeySource.value() ^ 0xcfc29de6)), 11001);
			}
			Object flexLayoutProps = null;
			
			if (aArgs.length == 4) {
				flexLayoutProps = aArgs[3];
			}
						
			((FlexLayoutCallbacks)aArgs[0]).addSectionAt((LuaTable)aArgs[1],((Double)aArgs[2]).intValue(), flexLayoutProps );		
		}
		else if(method == StringDecoder.decodeTriple("", (char)(QuaternaryKeySource.value() ^ 0x15966c6c), (char)(SecondaryKeySource.value() ^ 0xed8ceec0), (char)(QuaternaryKeySource.value() ^ 0x15966c62))) {
			// Needs at least the receiver and a numeric section position.
			if (aArgs == null || aArgs.length < 2) {
				throw new LuaError(StringDecoder.decodePair("", (char)(PrimaryKeySource.value() ^ 0xcfc29def), (char)(TertiaryKeySource.value() ^ 0x3d043ad8)), 11001);
			}
			
			if ( !(( aArgs[0] instanceof FlexLayoutCallbacks)) || !(aArgs[1] instanceof Double)) {
				throw new LuaError(StringDecoder.decodePair("", (char)(PrimaryKeySource.value() ^ 0xcfc29d2b), (char)(TertiaryKeySource.value() ^ 0x3d043adf)), 11001);
			}
			
			// As in the range branch, the value at index 2 replaces the default of 1 only when
			// there are exactly three arguments.
			int argumentAt = 1;
			if (aArgs.length == 3) {
				if ( !(( aArgs[2] instanceof Double))) {
					throw new LuaError(StringDecoder.decodePair("", (char)(TertiaryKeySource.value() ^ 0x3d043adb), (char)(PrimaryKeySource.value() ^ 0xcfc29de2)), 11001);
				}
				argumentAt = ((Double)aArgs[2]).intValue();
			}
			
			Object coords = null;
			
			// With four arguments, coords comes from index 3 and argumentAt stays 1 because index
			// 2 was not read; for example, {cb, 3, 2, t} calls removeSectionAt(3, 1, t).
			if (aArgs.length == 4) {
				coords = aArgs[3];
			}
						
			((FlexLayoutCallbacks)aArgs[0]).removeSectionAt(((Double)aArgs[1]).intValue(), argumentAt, coords);		
		}
		else if (method == StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8cee47), (char)(PrimaryKeySource.value() ^ 0xcfc29de2))) {
			if(aArgs == null || aArgs.length < 3) {
				throw new LuaError(StringDecoder.decodePair("", (char)(QuaternaryKeySource.value() ^ 0x15966c49), (char)(QuaternaryKeySource.value() ^ 0x15966c68)), 11001);
			}
			// Mirrors the add-section branch: a table and a numeric position are required, and
			// properties are read only at length four.
			if ( !((aArgs[0] instanceof FlexLayoutCallbacks) && (aArgs[1] instanceof LuaTable) && (aArgs[2] instanceof Double))) {
				throw new LuaError(StringDecoder.decodeTriple("", (char)(SecondaryKeySource.value() ^ 0xed8ceeaa), (char)(PrimaryKeySource.value() ^ 0xcfc29d97), (char)(SecondaryKeySource.value() ^ 0xed8cee0f)), 11001);
			}
			Object flexLayoutProps = null;
			
			if (aArgs.length == 4) {
				flexLayoutProps = aArgs[3];
			}
					
			((FlexLayoutCallbacks)aArgs[0]).setSectionAt((LuaTable)aArgs[1], ((Double)aArgs[2]).intValue(), flexLayoutProps);
		}
		else if(method == StringDecoder.decodeTriple("", (char)(QuaternaryKeySource.value() ^ 0x15966cfa), (char)(SecondaryKeySource.value() ^ 0xed8cee53), (char)(TertiaryKeySource.value() ^ 0x3d043ade))) {
			// The getters never throw. A missing or wrong receiver falls through to the final null
			// instead of raising LuaError.
			if (aArgs != null && aArgs.length > 0 && (aArgs[0] instanceof FlexLayoutCallbacks)) {
				// The result is wrapped in a one-element array so the caller receives a single
				// return value.
				return new Object [] { (((FlexLayoutCallbacks)aArgs[0]).getItems()) }; 
			}
			
		}
		else if(method == StringDecoder.decodeTriple("", (char)(TertiaryKeySource.value() ^ 0x3d043ac1), (char)(QuaternaryKeySource.value() ^ 0x15966c6c), (char)(PrimaryKeySource.value() ^ 0xcfc29de1))) {
			if (aArgs != null && aArgs.length > 0 && (aArgs[0] instanceof FlexLayoutCallbacks)) {
				return new Object [] { (((FlexLayoutCallbacks)aArgs[0]).getSelectedItems()) }; 
			}
		}
		else if(method == StringDecoder.decodePair("", (char)(PrimaryKeySource.value() ^ 0xcfc29dcc), (char)(SecondaryKeySource.value() ^ 0xed8cee0a))) {
			// Four arguments are mandatory: the receiver, a table and two numeric positions.
			if (aArgs == null || aArgs.length < 4) {
				throw new LuaError(StringDecoder.decodePair("", (char)(PrimaryKeySource.value() ^ 0xcfc29d0f), (char)(PrimaryKeySource.value() ^ 0xcfc29de7)), 11001);
			}
			if ( !(aArgs[0] instanceof FlexLayoutCallbacks)) {
				throw new LuaError(StringDecoder.decodeTriple("", (char)(PrimaryKeySource.value() ^ 0xcfc29db9), (char)(QuaternaryKeySource.value() ^ 0x15966c9b), (char)(PrimaryKeySource.value() ^ 0xcfc29de0)), 11001);
			}
			// A type mismatch in any of the last three arguments raises the error in the else
			// branch.
			if ((aArgs[1] instanceof LuaTable) && (aArgs[2] instanceof Double) && (aArgs[3] instanceof Double)) {
				((FlexLayoutCallbacks)aArgs[0]).replaceItemAt((LuaTable)aArgs[1], ((Double)aArgs[2]).intValue(), ((Double)aArgs[3]).intValue());
			} else {
				throw new LuaError(StringDecoder.decodeTriple("", (char)(QuaternaryKeySource.value() ^ 0x15966c6a), (char)(QuaternaryKeySource.value() ^ 0x15966c06), (char)(PrimaryKeySource.value() ^ 0xcfc29de6)), 11001);
			}
			
		}
		else if(method == StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8ceebd), (char)(PrimaryKeySource.value() ^ 0xcfc29deb))){
			if (aArgs == null || aArgs.length < 2) {
				throw new LuaError(StringDecoder.decodeTriple("", (char)(QuaternaryKeySource.value() ^ 0x15966c8b), (char)(PrimaryKeySource.value() ^ 0xcfc29d97), (char)(QuaternaryKeySource.value() ^ 0x15966c65)), 11001);
			}
			// Both the receiver and the table must match their types, otherwise LuaError is
			// raised.
			if ((aArgs[0] instanceof FlexLayoutCallbacks) && (aArgs[1] instanceof LuaTable)) {
				((FlexLayoutCallbacks)aArgs[0]).setSelection((LuaTable)aArgs[1]);
			} else {
				throw new LuaError(StringDecoder.decodePair("", (char)(SecondaryKeySource.value() ^ 0xed8cee17), (char)(SecondaryKeySource.value() ^ 0xed8cee0d)), 11001);
			}
		}
		// Reached by unknown names, by every mutating operation and by getters given a bad
		// receiver.
		return null;
	}
	
	/**
	 * Runnable that runs dispatchCall on the main thread and stores its return value in the
	 * enclosing instance's result field.
	 */
	private class DispatchTask implements Runnable {
		/**
		 * Captured at construction and read on the main thread when run executes.
		 */
		private String key;
		private Object[] args;
		
		DispatchTask(String aKey, Object[] aArgs) {
			key = aKey;
			args = aArgs;
		}
		
		@Override
		public void run() {
			// Overwrites result on every posted call. If dispatchCall throws, this assignment
			// never happens.
			result = dispatchCall(key, args);
		}
	}
}
