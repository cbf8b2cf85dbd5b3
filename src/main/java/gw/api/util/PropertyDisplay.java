package gw.api.util;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.locale.Languages;

import gw.lang.PublishInGosu;
import gw.lang.reflect.IPropertyInfo;

@PublishInGosu
public class PropertyDisplay {
    public static String getLabel(IPropertyInfo propertyInfo) {
        // The owning type's relative name forms the key, e.g. owner Claim and property Status give
        // entity.Claim.Status.
        String entityName = propertyInfo.getOwnersType().getRelativeName();
        return getLabel(entityName, propertyInfo.getName());
    }
  /** Gets the label corresponding to the specified property, or the property name if there is none. */
  public static String getLabel(String relativeEntityName, String propertyName) {
    // By convention, the property labels are in the 'entity' category.
    String displayKeyName = String.format("entity.%s.%s", relativeEntityName, propertyName);
    Languages languages = PLDependencies.getLanguages();
    // Falls back to the raw property name when the key is absent, so callers always get a
    // non-empty label.
    return languages.hasProperty(displayKeyName) ? languages.getProperty(displayKeyName) : propertyName;
  }
}
