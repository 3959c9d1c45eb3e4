/*
 * Maps an annotated SQLiteModel subclass to one SQLite table. It reflects over the class and its
 * superclasses once, keeps the @Id field apart from a name-to-field map of the other columns, and
 * forModel caches the result per class. The same per-type switch runs three ways:
 * buildCreateTableSql picks a column type, putFieldValue writes a field into ContentValues, and
 * readModels reads cursor columns back into new instances. Types outside the switch are stored as
 * JSON text through one shared Gson instance, and column names are always the Java field names.
 */
package com.taltadex.sqlite3;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.security.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class TableMapper {

    /**
     * Shared Gson for columns whose type the switches don't cover; it is built once in the static
     * block below, so its settings apply to every mapper.
     */
    private final static Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        // java.util.Date values nested inside JSON-stored objects are written and read as
        // "yyyy-MM-dd HH:mm:ss" text, while top-level Date fields skip Gson and are stored as
        // epoch milliseconds.
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        builder.registerTypeAdapter(Timestamp.class, new JsonSerializer<java.sql.Timestamp>() {
            // Each adapter owns its own SimpleDateFormat, which formats in the device's default
            // time zone and locale.
            final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            @Override
            public JsonElement serialize(java.sql.Timestamp timestamp, Type type, JsonSerializationContext context) {
                String strDate = format.format(new Date(timestamp.getTime()));
                return new JsonPrimitive(strDate);
            }
        });
        builder.registerTypeAdapter(Timestamp.class, new JsonDeserializer<java.sql.Timestamp>() {
            final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            @Override
            public java.sql.Timestamp deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
                // Only a JSON primitive is accepted; an object, an array or a string that doesn't
                // match the pattern ends in JsonParseException.
                if (!(jsonElement instanceof JsonPrimitive)) {
                    throw new JsonParseException("The date should be a string value");
                }
                String strValue = jsonElement.getAsString();
                try {
                    Date date = format.parse(strValue);
                    return new java.sql.Timestamp(date.getTime());
                } catch (ParseException e) {
                    throw new JsonParseException(e);
                }
            }
        });
        gson = builder.create();
    }

    /**
     * One mapper per model class, filled lazily by forModel and never cleared.
     */
    private static final Map<Class<?>, TableMapper> cache = new HashMap<>();

    private String tableName;
    private String alias;
    private Field idField;
    /**
     * Every persisted field except the id, keyed by field name; ArrayMap iterates in its own hash
     * order, not declaration order.
     */
    private ArrayMap<String, Field> columns;
    private boolean dirty = false;
    private Class<? extends SQLiteModel> modelClass;

    private TableMapper(Class<? extends SQLiteModel> modelClass) {
        this.modelClass = modelClass;
        Table table = this.modelClass.getAnnotation(Table.class);
        this.tableName = table.value();
        this.alias = this.modelClass.getAnnotation(Alias.class).value();
        this.columns = this.collectFields(modelClass);
        
        if(TextUtils.isEmpty(this.tableName)) {
        	throw new NullPointerException("");
        }
        if(this.idField == null) {
        	throw new NullPointerException("");
        }
    }

    public boolean getDirty() {
    	return this.dirty;
    }
    
    public void setDirty(boolean b) {
    	this.dirty = b;
    }
    
    public String getAlias() {
    	return this.alias;
    }
    
    public String getTableName() {
    	return this.tableName;
    }
    
    public Field getIdField() {
    	return this.idField;
    }
    
    /**
     * Returns all non-id column names minus the given ones; with no arguments it returns every
     * column, which is how UpdateBuilder(model) selects all fields. Null or empty names are
     * ignored, and each given name removes at most one entry. Example: columns {name, age} with
     * except ("age", "") gives [name].
     */
    public String[] getColumnNamesExcept(String... exceptColumnNames) {
    	Set<String> fieldNames = this.columns.keySet();
    	ArrayList<String> fieldNameList = new ArrayList<String>(fieldNames);
    	if(exceptColumnNames != null && exceptColumnNames.length > 0) {
    		for(String name : exceptColumnNames) {
    			if(name == null || name.length() == 0) {
    				continue;
    			}
    			for(int i = fieldNameList.size() - 1; i >= 0; i--) {
    				String name2 = fieldNameList.get(i);
    				if(name.equals(name2)) {
    					fieldNameList.remove(i);
    					break;
    				}
    			}
    		}
    	}
    	String[] strArray = new String[fieldNameList.size()];
    	fieldNameList.toArray(strArray);
    	return strArray;
    }
    
	public String buildCreateTableSql() {
		// Sorting by field name makes the column order stable, since the map's iteration order is
		// not.
		List<Field> fieldList = new ArrayList<>(this.columns.values());
		Collections.sort(fieldList, new Comparator<Field>() {
			@Override
			public int compare(Field obj1, Field obj2) {
				return obj1.getName().compareTo(obj2.getName());
			}
		});
		
		List<String> partList = new ArrayList<>();
		// The id column always comes first, then the rest alphabetically. Example: id field id,
		// plus name:String and age:int, gives CREATE TABLE IF NOT EXISTS t (id INTEGER PRIMARY KEY
		// AUTOINCREMENT, age INTEGER, name TEXT);
		partList.add(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT", this.idField.getName()));
		for(Field field : fieldList) {
			String fieldName = field.getName();
			Class<?> fieldType = field.getType();
            if (fieldType.equals(Byte.class) || fieldType.equals(byte.class)) {
            	partList.add(String.format("%s INTEGER", fieldName));
            } else if (fieldType.equals(Short.class) || fieldType.equals(short.class)) {
            	partList.add(String.format("%s INTEGER", fieldName));
            } else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
            	partList.add(String.format("%s INTEGER", fieldName));
            } else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
            	partList.add(String.format("%s INTEGER", fieldName));
            } else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
            	partList.add(String.format("%s REAL", fieldName));
            } else if (fieldType.equals(Double.class) || fieldType.equals(double.class)) {
            	partList.add(String.format("%s REAL", fieldName));
            } else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
            	partList.add(String.format("%s INTEGER", fieldName));
            } else if (fieldType.equals(Character.class) || fieldType.equals(char.class)) {
            	partList.add(String.format("%s TEXT", fieldName));
            } else if (fieldType.equals(String.class)) {
            	partList.add(String.format("%s TEXT", fieldName));
            } else if(fieldType.equals(Byte[].class) || fieldType.equals(byte[].class)) {
            	partList.add(String.format("%s BLOB", fieldName));
            } else if(fieldType.equals(Date.class) || fieldType.equals(java.sql.Date.class)) {
            	partList.add(String.format("%s INTEGER", fieldName));
            } else {
            	// Any other type, such as a list or a nested object, becomes a TEXT column holding
            	// Gson JSON.
            	partList.add(String.format("%s TEXT", fieldName));
            }
		}
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s);", getTableName(), TextUtils.join(", ", partList));
	}
	
	/**
	 * fieldName must be a key of columns; the id field is not one, so it is never written here. A
	 * null field value adds nothing to cvs, so an update leaves that column unchanged rather than
	 * setting it to NULL.
	 */
	public void putFieldValue(SQLiteModel model, ContentValues cvs, String fieldName) {
		Field field = this.columns.get(fieldName);
		Class<?> fieldType = field.getType();
        try{
        	// Reflection errors are printed and swallowed, which leaves the column out of cvs.
        	field.setAccessible(true);
            Object pvalue = field.get(model);
            if(pvalue == null) return;
            if (fieldType.equals(Byte.class) || fieldType.equals(byte.class)) {
            	cvs.put(fieldName, (Byte)pvalue);
            } else if (fieldType.equals(Short.class) || fieldType.equals(short.class)) {
            	cvs.put(fieldName, (Short)pvalue);
            } else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
            	cvs.put(fieldName, (Integer)pvalue);
            } else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
            	cvs.put(fieldName, (Long)pvalue);
            } else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
            	cvs.put(fieldName, (Float)pvalue);
            } else if (fieldType.equals(Double.class) || fieldType.equals(double.class)) {
            	cvs.put(fieldName, (Double)pvalue);
            } else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
            	// Example: true is stored as 1 and false as 0.
            	cvs.put(fieldName, ((Boolean)pvalue) ? 1 : 0);
            } else if (fieldType.equals(Character.class) || fieldType.equals(char.class)) {
            	// A char is stored as its one-character string, and readModels takes back the
            	// first character.
            	cvs.put(fieldName, pvalue.toString());
            } else if (fieldType.equals(String.class)) {
            	cvs.put(fieldName, (String)pvalue);
            } else if(fieldType.equals(Byte[].class) || fieldType.equals(byte[].class)) {
            	cvs.put(fieldName, (byte[])pvalue);
            } else if(fieldType.equals(Date.class)) {
            	cvs.put(fieldName, ((Date)pvalue).getTime());
            } else if(fieldType.equals(java.sql.Date.class)) {
            	cvs.put(fieldName, ((java.sql.Date)pvalue).getTime());
            } else {
            	// The fallback serializes the whole value to JSON with the shared Gson instance.
            	String strValue = gson.toJson(pvalue);
            	cvs.put(fieldName, strValue);
            }
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
	}
	
	/**
	 * Builds one new instance per remaining cursor row through the no-argument constructor. It
	 * fills each column field, and the id field, whose name appears among the cursor's columns;
	 * fields absent from the projection keep their constructor defaults. The cast to List<T> is
	 * unchecked, so T must match modelClass.
	 */
	public <T extends SQLiteModel> List<T> readModels(Cursor cursor) {
		List<SQLiteModel> modelList = new ArrayList<>();
		List<String> cursorColumnNames = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
		List<Field> fieldList = new ArrayList<>(this.columns.values());
		// The id is not in columns, so it is appended here so that it is read back too.
		fieldList.add(this.idField);
		while(cursor.moveToNext()) {
			Object model = null;
			try {
				model = this.modelClass.newInstance();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			for(int i = 0, count = fieldList.size(); i < count; ++i) {
				Field field = fieldList.get(i);
				String fieldName = field.getName();
				Class<?> fieldType = field.getType();
				int columnIndex = cursorColumnNames.indexOf(fieldName);
				// Skipping columns the cursor lacks lets a query select only some columns.
				if(columnIndex < 0) continue;
				Object pvalue = null;
                if (fieldType.equals(Byte.class) || fieldType.equals(byte.class)) {
                	pvalue = Integer.valueOf(cursor.getInt(columnIndex)).byteValue();
                } else if (fieldType.equals(Short.class) || fieldType.equals(short.class)) {
                	pvalue = Integer.valueOf(cursor.getInt(columnIndex)).shortValue();
                } else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
                	pvalue = cursor.getInt(columnIndex);
                } else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
                	pvalue = cursor.getLong(columnIndex);
                } else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
                	pvalue = cursor.getFloat(columnIndex);
                } else if (fieldType.equals(Double.class) || fieldType.equals(double.class)) {
                	pvalue = cursor.getDouble(columnIndex);
                } else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
                	// Any non-zero integer reads as true.
                	pvalue = cursor.getInt(columnIndex) != 0;
                } else if (fieldType.equals(Character.class) || fieldType.equals(char.class)) {
                	String strValue = cursor.getString(columnIndex);
                	// An empty or NULL text column gives a null Character.
                	pvalue = TextUtils.isEmpty(strValue) ? null : Character.valueOf(strValue.charAt(0));
                } else if (fieldType.equals(String.class)) {
                	pvalue = cursor.getString(columnIndex);
                } else if(fieldType.equals(Byte[].class) || fieldType.equals(byte[].class)) {
                	pvalue = cursor.getBlob(columnIndex);
                } else if(fieldType.equals(java.util.Date.class)) {
                	pvalue = new Date(cursor.getLong(columnIndex));
                } else if(fieldType.equals(java.sql.Date.class)) {
                	pvalue = new java.sql.Date(cursor.getLong(columnIndex));
                } else {
                	String strValue = cursor.getString(columnIndex);
                	// The generic type keeps type arguments such as List<Item>, so Gson rebuilds
                	// the right element type; an empty or NULL column yields null.
                	Type type = field.getGenericType();
                	pvalue = TextUtils.isEmpty(strValue) ? null : gson.fromJson(strValue, type);
                }
                try{
					field.setAccessible(true);
	                field.set(model, pvalue);
	            } catch(Exception ex) {
	            	ex.printStackTrace();
	            }
			}
			modelList.add((SQLiteModel)model);
		}
		return (List<T>)modelList;
	}
    
	private ArrayMap<String, Field> collectFields(Class<?> modelClass) {
		ArrayMap<String, Field> map = new ArrayMap<>();
		if(!isSubclassOf(modelClass, SQLiteModel.class) && !SQLiteModel.class.equals(modelClass)) return map;

		Field[] currentFields = modelClass.getDeclaredFields();
		if(currentFields != null && currentFields.length > 0) {
			for(Field field : currentFields) {
				if(field.isSynthetic()) continue;
				if(field.isAnnotationPresent(NoColumn.class)) continue;
				if(field.isAnnotationPresent(Id.class)) {
					if(idField == null) this.idField = field;
					continue;
				}
				if(!map.containsKey(field.getName())) {
					map.put(field.getName(), field);
				}
			}
		}

		Class<?> superClass = modelClass.getSuperclass();
		if(superClass != null) {
			map.putAll((SimpleArrayMap)collectFields(superClass));
		}

		return map;
	}

    /**
     * Strict check: true only if clazz appears above subClass in its superclass chain, never when
     * they are the same class; the walk ends at a null superclass.
     */
    private boolean isSubclassOf(Class<?> subClass, Class<?> clazz) {
        if(subClass.getSuperclass() != null) {
            Class<?> superClass = subClass.getSuperclass();
            if(superClass.equals(clazz)) {
                return true;
            } else {
                return isSubclassOf(subClass.getSuperclass(), clazz);
            }
        }
        return false;
    }

    /**
     * Locks on the class object while it checks and fills the cache, so two concurrent first calls
     * for one class end up sharing one mapper.
     */
    public static TableMapper forModel(Class<? extends SQLiteModel> clazz) {
    	synchronized(clazz) {
	    	TableMapper mapper = cache.get(clazz);
	    	if(mapper == null) {
	    		mapper = new TableMapper(clazz);
	    		cache.put(clazz, mapper);
	    	}
	    	return mapper;
    	}
    }
}
