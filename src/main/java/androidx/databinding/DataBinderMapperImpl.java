package androidx.databinding;

/**
 * Generated per application by data binding; DataBindingUtil instantiates it by this name. It
 * merges the app's mapper, which in turn brings in its library dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new co.belsano.DataBinderMapperImpl());
  }
}
